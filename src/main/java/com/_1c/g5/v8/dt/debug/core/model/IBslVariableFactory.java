package com._1c.g5.v8.dt.debug.core.model;

import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.debug.model.calculations.BaseValueInfoData;
import com._1c.g5.v8.dt.debug.model.calculations.PropInfoBaseData;

import java.util.UUID;

/** Creates variables of evaluated values. */
public interface IBslVariableFactory
{
    /** @return a variable for the property and its value */
    IBslVariable createVariable(IBslStackFrame frame, PropInfoBaseData propInfo, BslValuePath path,
        BaseValueInfoData value, UUID parentUuid);
}
