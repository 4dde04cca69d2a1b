package com._1c.g5.v8.dt.debug.core.model.values;

/** Listener of a value's state changes. */
public interface IBslValueStateChangeListener
{
    /** Called when the value (or a value replacing it) changed. */
    void valueStateChanged(IBslValue value);
}
