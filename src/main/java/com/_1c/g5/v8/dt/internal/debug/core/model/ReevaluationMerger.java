package com._1c.g5.v8.dt.internal.debug.core.model;

import com._1c.g5.v8.dt.debug.core.model.IBslVariable;
import com._1c.g5.v8.dt.internal.debug.core.model.values.BslValue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Merges reevaluated variables into the shown ones so that the shown objects stay. */
public final class ReevaluationMerger
{
    private ReevaluationMerger()
    {
    }

    /** @return fresh with old variables of the same names kept; each takes the fresh value unless loaded, same class */
    public static IBslVariable[] merge(IBslVariable[] old, IBslVariable[] fresh)
    {
        if (old == null)
        {
            return fresh;
        }
        Map<String, BslVariable> byName = new HashMap<>();
        Arrays.asList(old).forEach(variable -> byName.put(variable.getName(), (BslVariable)variable));
        IBslVariable[] result = fresh.clone();
        for (int i = 0; i < result.length; i++)
        {
            BslVariable kept = byName.get(result[i].getName());
            if (kept != null)
            {
                BslVariable next = (BslVariable)result[i];
                if (!(kept.getValue() instanceof BslValue oldValue && oldValue.isEvaluated()
                    && oldValue.getClass() == next.getValue().getClass()))
                {
                    kept.setValue(next.getValue());
                    next.owner = kept;
                }
                result[i] = kept;
            }
        }
        return result;
    }
}
