package com._1c.g5.v8.dt.debug.core.model;

import org.eclipse.debug.core.model.IStackFrame;

/** Stack frame of a BSL module. */
public interface IBslStackFrame
    extends IStackFrame
{
}
