package com._1c.g5.v8.dt.debug.core.model.breakpoints;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.model.ILineBreakpoint;

/** Line breakpoint in a BSL module. */
public interface IBslLineBreakpoint
    extends IBslBreakpoint, ILineBreakpoint
{
    /** @return whether the condition is enabled */
    boolean isConditionEnabled() throws CoreException;

    /** @return the condition or {@code null} */
    String getCondition() throws CoreException;
}
