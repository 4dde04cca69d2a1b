package com._1c.g5.v8.dt.debug.core.model;

import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetId;

import org.eclipse.debug.core.model.IThread;

/** Thread of a runtime debug target. */
public interface IRuntimeDebugTargetThread
    extends IThread
{
    /** @return the runtime debug target id */
    DebugTargetId getRuntimeDebugTarget();
}
