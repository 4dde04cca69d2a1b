package com._1c.g5.v8.dt.debug.core.model.values;

/** Indexed collection value. */
public interface IBslArrayValue
    extends IBslValue
{
}
