package com._1c.g5.v8.dt.debug.core.model.values;

import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;
import com._1c.g5.v8.dt.debug.model.calculations.BaseValueInfoData;

import java.util.UUID;

/** Creates the value object matching a value's kind. */
public interface IBslValueFactory
{
    /** @return the collection, enumeration, context or plain value for the value info */
    IBslValue createValue(IBslStackFrame frame, BslValuePath path, UUID parentUuid, BaseValueInfoData value,
        IBslValueStateChangeListener listener);
}
