package com._1c.g5.v8.dt.debug.model.base.data;

import java.io.Serializable;

/** Identifier of a debug target. */
public class DebugTargetId
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String id;
    private final String seanceId;
    private final int seanceNo;
    private final DebugTargetType targetType;

    /** Creates the target id. */
    public DebugTargetId(String id, String seanceId, int seanceNo, DebugTargetType targetType)
    {
        this.id = id;
        this.seanceId = seanceId;
        this.seanceNo = seanceNo;
        this.targetType = targetType;
    }

    /** @return the target id */
    public String getId()
    {
        return id;
    }

    /** @return the seance id */
    public String getSeanceId()
    {
        return seanceId;
    }

    /** @return the seance number */
    public int getSeanceNo()
    {
        return seanceNo;
    }

    /** @return the target type */
    public DebugTargetType getTargetType()
    {
        return targetType;
    }

    @Override
    public String toString()
    {
        return id;
    }
}
