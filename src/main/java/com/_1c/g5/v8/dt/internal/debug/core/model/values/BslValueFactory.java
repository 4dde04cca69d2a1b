/*
 * Chooses the value class from the flags of the value info, checked in a fixed order: indexed
 * read-only collection, then enum value, then context, then the plain BslValue.
 */
package com._1c.g5.v8.dt.internal.debug.core.model.values;

import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;
import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValue;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValueFactory;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValueStateChangeListener;
import com._1c.g5.v8.dt.debug.model.calculations.BaseValueInfoData;

import java.util.UUID;

/** Makes the value class matching the kind of a value. */
public class BslValueFactory
    implements IBslValueFactory
{
    @Override
    public IBslValue createValue(IBslStackFrame frame, BslValuePath path, UUID parentUuid, BaseValueInfoData value,
        IBslValueStateChangeListener listener)
    {
        // The order decides between overlapping flags; for example, info that is both an indexed
        // collection and a context becomes a BslArrayValue.
        if (value.getIsIIndexedCollectionRO())
        {
            return new BslArrayValue(frame, path, parentUuid, value, listener);
        }
        if (value.getIsSupportIEnumValue())
        {
            return new BslEnumValue(frame, path, parentUuid, value, listener);
        }
        if (value.getIsSupportIContext())
        {
            return new BslContextValue(frame, path, parentUuid, value, listener);
        }
        // Info with none of the three flags gets a plain BslValue, whose hasVariables is then
        // false.
        return new BslValue(frame, path, parentUuid, value, listener);
    }
}
