package com._1c.g5.v8.dt.internal.debug.core.model;

import com._1c.g5.v8.dt.debug.core.model.IBslVariable;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValue;
import com._1c.g5.v8.dt.internal.debug.core.model.values.BslValue;

import java.util.HashMap;
import java.util.Map;

/** Merges reevaluated variables into the shown ones so that the shown objects stay. */
public final class ReevaluationMerger
{
    private ReevaluationMerger()
    {
    }

    /**
     * @return the fresh variables (all of them when old is {@code null}) with each old one of the same name kept;
     *     a kept one takes the fresh value unless its own is a loaded value of the same class
     */
    public static IBslVariable[] merge(IBslVariable[] old, IBslVariable[] fresh)
    {
        if (old == null)
        {
            return fresh;
        }
        Map<String, BslVariable> byName = new HashMap<>();
        for (IBslVariable variable : old)
        {
            byName.put(variable.getName(), (BslVariable)variable);
        }
        IBslVariable[] result = fresh.clone();
        for (int i = 0; i < result.length; i++)
        {
            BslVariable kept = byName.get(result[i].getName());
            if (kept != null)
            {
                BslVariable next = (BslVariable)result[i];
                IBslValue oldValue = kept.getValue();
                if (!(oldValue instanceof BslValue bslValue && bslValue.isEvaluated()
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
