package com._1c.g5.v8.dt.internal.debug.core.model.breakpoints;

import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslRunToLineBreakpoint;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.model.LineBreakpoint;

/** Temporary breakpoint of a run to line; not persisted and not registered with the breakpoint manager. */
public class BslRunToLineBreakpoint
    extends LineBreakpoint
    implements IBslRunToLineBreakpoint
{
    /** Creates the breakpoint with a new transient marker on the line of the resource. */
    public BslRunToLineBreakpoint(IResource resource, int line) throws CoreException
    {
        setMarker(resource.createMarker("com._1c.g5.v8.dt.debug.core.bslRunToLineBreakpointMarker", //$NON-NLS-1$
            BslLineBreakpoint.attributes(line, false)));
    }

    @Override
    public String getModelIdentifier()
    {
        return "com._1c.g5.v8.dt.debug"; //$NON-NLS-1$
    }

    @Override
    public int getRunToLine() throws CoreException
    {
        return getLineNumber();
    }
}
