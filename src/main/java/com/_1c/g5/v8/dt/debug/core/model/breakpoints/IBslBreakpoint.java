package com._1c.g5.v8.dt.debug.core.model.breakpoints;

import org.eclipse.debug.core.model.IBreakpoint;

/** Breakpoint of the BSL debug model. */
public interface IBslBreakpoint
    extends IBreakpoint
{
}
