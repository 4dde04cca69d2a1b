package com._1c.g5.v8.dt.internal.debug.core.model.breakpoints;

import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslExceptionBreakpoint;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.model.Breakpoint;
import org.eclipse.debug.core.model.IBreakpoint;

/** Breakpoint that suspends on every runtime exception or on those with a given message. */
public class BslExceptionBreakpoint
    extends Breakpoint
    implements IBslExceptionBreakpoint
{
    private static final String CATCH_ALL = "catchAll"; //$NON-NLS-1$

    /** Creates the breakpoint that the breakpoint manager restores from its marker. */
    public BslExceptionBreakpoint()
    {
    }

    /** Creates the breakpoint with a new enabled, persisted marker on the resource. */
    public BslExceptionBreakpoint(IResource resource, boolean catchAll, String message) throws CoreException
    {
        Map<String, Object> attributes = new HashMap<>(Map.of(IBreakpoint.ID, "com._1c.g5.v8.dt.debug", //$NON-NLS-1$
            IBreakpoint.ENABLED, true, IBreakpoint.PERSISTED, true, CATCH_ALL, catchAll));
        attributes.put(IMarker.MESSAGE, message);
        setMarker(resource.createMarker("com._1c.g5.v8.dt.debug.core.bslExceptionBreakpointMarker", //$NON-NLS-1$
            attributes));
    }

    @Override
    public String getModelIdentifier()
    {
        return "com._1c.g5.v8.dt.debug"; //$NON-NLS-1$
    }

    @Override
    public boolean isCatchAllExceptions()
    {
        return getMarker().getAttribute(CATCH_ALL, false);
    }

    @Override
    public String getExceptionMessage()
    {
        return getMarker().getAttribute(IMarker.MESSAGE, null);
    }
}
