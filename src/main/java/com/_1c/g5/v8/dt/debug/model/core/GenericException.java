package com._1c.g5.v8.dt.debug.model.core;

import java.io.Serializable;

/** An exception reported by the runtime. */
public class GenericException
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String descr;

    /** Creates the exception. */
    public GenericException(String descr)
    {
        this.descr = descr;
    }

    /** @return the description */
    public String getDescr()
    {
        return descr;
    }
}
