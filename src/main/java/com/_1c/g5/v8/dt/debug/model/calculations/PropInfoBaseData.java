package com._1c.g5.v8.dt.debug.model.calculations;

import java.io.Serializable;

/** Information about a property. */
public class PropInfoBaseData
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String propName;

    /** Creates the property info. */
    public PropInfoBaseData(String propName)
    {
        this.propName = propName;
    }

    /** @return the property name */
    public String getPropName()
    {
        return propName;
    }
}
