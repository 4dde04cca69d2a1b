/*
 * Builds a debug variable for a stack frame. The variable is named after the property info, and
 * its value comes from the values factory of the frame's debug target.
 */
package com._1c.g5.v8.dt.internal.debug.core.model;

import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;
import com._1c.g5.v8.dt.debug.core.model.IBslVariable;
import com._1c.g5.v8.dt.debug.core.model.IBslVariableFactory;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugClientTarget;
import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.debug.model.calculations.BaseValueInfoData;
import com._1c.g5.v8.dt.debug.model.calculations.PropInfoBaseData;

import java.util.UUID;

/** Makes a {@link BslVariable} with its value made by the target's values factory. */
public class BslVariableFactory
    implements IBslVariableFactory
{
    @Override
    public IBslVariable createVariable(IBslStackFrame frame, PropInfoBaseData propInfo, BslValuePath path,
        BaseValueInfoData value, UUID parentUuid)
    {
        IRuntimeDebugClientTarget target = (IRuntimeDebugClientTarget)frame.getDebugTarget();
        // The variable is created before its value because the values factory takes the variable
        // as an argument. setValue then stores the value it returns.
        BslVariable variable = new BslVariable(target, propInfo.getPropName());
        variable.setValue(target.getValuesFactory().createValue(frame, path, parentUuid, value, variable));
        return variable;
    }
}
