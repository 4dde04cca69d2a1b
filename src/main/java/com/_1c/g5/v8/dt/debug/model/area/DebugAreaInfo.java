package com._1c.g5.v8.dt.debug.model.area;

import java.io.Serializable;

/** A debug area. */
public class DebugAreaInfo
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String name;

    /** Creates the area info. */
    public DebugAreaInfo(String name)
    {
        this.name = name;
    }

    /** @return the area name */
    public String getName()
    {
        return name;
    }
}
