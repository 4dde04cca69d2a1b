package com._1c.g5.v8.dt.debug.core.model.breakpoints;

import org.eclipse.core.runtime.CoreException;

/** Temporary breakpoint of a run-to-line action. */
public interface IBslRunToLineBreakpoint
    extends IBslBreakpoint
{
    /** @return the line to run to */
    int getRunToLine() throws CoreException;
}
