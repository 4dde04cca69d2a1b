package com._1c.g5.v8.dt.debug.core.model.breakpoints;

import org.eclipse.emf.common.util.URI;

/** Listener of breakpoint hits and of the runtime's show requests. */
public interface IBslBreakpointListener
{
    /** Vote on a breakpoint hit: suspend, resume or no preference. */
    enum Action
    {
        SUSPEND, SKIP, DONT_CARE
    }

    /** @return the vote on suspending at the breakpoint */
    Action breakpointHit(IBslLineBreakpoint breakpoint);

    /** Called when the breakpoint's condition failed at runtime. */
    void breakpointConditionRuntimeError(IBslLineBreakpoint breakpoint, String title, String message);

    /** Called when the runtime asks to show an error in a module. */
    void showErrorRequested(URI moduleUri, int line, int posInLine, String moduleName, String description,
        String longDescription);

    /** Called when the runtime asks to show a metadata object. */
    void showMetadataObjectRequested(URI objectUri);
}
