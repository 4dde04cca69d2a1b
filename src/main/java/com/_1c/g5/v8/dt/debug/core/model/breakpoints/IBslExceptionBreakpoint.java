package com._1c.g5.v8.dt.debug.core.model.breakpoints;

import org.eclipse.core.runtime.CoreException;

/** Breakpoint suspending on runtime exceptions. */
public interface IBslExceptionBreakpoint
    extends IBslBreakpoint
{
    /** @return whether every exception suspends */
    boolean isCatchAllExceptions() throws CoreException;

    /** @return the message of the exceptions that suspend */
    String getExceptionMessage() throws CoreException;
}
