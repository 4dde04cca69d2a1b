package com._1c.g5.v8.dt.internal.debug.core.model;

import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugClientTarget;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.model.DebugElement;

/** Base of the runtime debug model elements. */
public abstract class RuntimeDebugElement
    extends DebugElement
{
    /** Detail of the {@link DebugEvent#MODEL_SPECIFIC} event fired before termination. */
    public static final int PRE_TERMINATE = 1;

    /** The debug target owning this element. */
    protected IRuntimeDebugClientTarget target;

    /**
     * Creates the element.
     *
     * @param target the debug target, {@code null} for the target itself
     */
    protected RuntimeDebugElement(IRuntimeDebugClientTarget target)
    {
        super(target);
        this.target = target;
    }

    @Override
    public IRuntimeDebugClientTarget getDebugTarget()
    {
        return target;
    }

    @Override
    public String getModelIdentifier()
    {
        return "com._1c.g5.v8.dt.debug"; //$NON-NLS-1$
    }

    /** Fires a {@link DebugEvent#MODEL_SPECIFIC} event with detail {@link #PRE_TERMINATE}: termination begins. */
    public void firePreTerminateEvent()
    {
        fireEvent(new DebugEvent(this, DebugEvent.MODEL_SPECIFIC, PRE_TERMINATE));
    }
}
