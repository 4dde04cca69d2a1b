package com._1c.g5.v8.dt.debug.core.model;

import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;

import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;

/** Creates runtime debug client targets. */
public interface IRuntimeDebugClientTargetFactory
{
    /** @return a new target for the launch and process */
    IRuntimeDebugClientTarget create(ILaunch launch, IProcess process, ScriptVariant scriptVariant);
}
