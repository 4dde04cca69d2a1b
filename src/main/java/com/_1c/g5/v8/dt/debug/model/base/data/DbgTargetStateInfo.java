package com._1c.g5.v8.dt.debug.model.base.data;

import java.io.Serializable;

/** State of a debug target. */
public class DbgTargetStateInfo
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final DebugTargetId targetID;

    /** Creates the state info. */
    public DbgTargetStateInfo(DebugTargetId targetID)
    {
        this.targetID = targetID;
    }

    /** @return the target id */
    public DebugTargetId getTargetID()
    {
        return targetID;
    }
}
