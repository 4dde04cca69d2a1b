package com._1c.g5.v8.dt.debug.core.model.values;

/** Enumeration value. */
public interface IBslEnumValue
    extends IBslValue
{
}
