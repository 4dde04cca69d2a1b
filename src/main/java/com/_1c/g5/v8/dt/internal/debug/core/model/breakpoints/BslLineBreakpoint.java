package com._1c.g5.v8.dt.internal.debug.core.model.breakpoints;

import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslLineBreakpoint;

import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.LineBreakpoint;

/** Line breakpoint in a module, with an optional condition. */
public class BslLineBreakpoint
    extends LineBreakpoint
    implements IBslLineBreakpoint
{
    private static final String CONDITION = "condition"; //$NON-NLS-1$
    private static final String CONDITION_ENABLED = "conditionEnabled"; //$NON-NLS-1$

    /** Creates the breakpoint that the breakpoint manager restores from its marker. */
    public BslLineBreakpoint()
    {
    }

    /** Creates the breakpoint with a new enabled, persisted marker on the line of the resource. */
    public BslLineBreakpoint(IResource resource, int lineNumber) throws CoreException
    {
        setMarker(resource.createMarker("com._1c.g5.v8.dt.debug.core.bslLineBreakpointMarker", //$NON-NLS-1$
            attributes(lineNumber, true)));
    }

    /** @return the marker attributes of an enabled line breakpoint of this model */
    static Map<String, Object> attributes(int lineNumber, boolean persisted)
    {
        return Map.of(IBreakpoint.ID, "com._1c.g5.v8.dt.debug", IBreakpoint.ENABLED, true, //$NON-NLS-1$
            IBreakpoint.PERSISTED, persisted, IMarker.LINE_NUMBER, lineNumber);
    }

    @Override
    public String getModelIdentifier()
    {
        return "com._1c.g5.v8.dt.debug"; //$NON-NLS-1$
    }

    @Override
    public boolean isConditionEnabled()
    {
        return getMarker().getAttribute(CONDITION_ENABLED, false);
    }

    /** @param enabled whether the condition is evaluated */
    public void setConditionEnabled(boolean enabled) throws CoreException
    {
        setAttribute(CONDITION_ENABLED, enabled);
    }

    @Override
    public String getCondition()
    {
        return getMarker().getAttribute(CONDITION, null);
    }

    /** @param condition the condition, null for none */
    public void setCondition(String condition) throws CoreException
    {
        setAttribute(CONDITION, condition);
    }
}
