package com._1c.g5.v8.dt.debug.model.bsl.exceptions;

import java.io.Serializable;

/** A compilation error. */
public class CompileError
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String message;

    /** Creates the error. */
    public CompileError(String message)
    {
        this.message = message;
    }

    /** @return the message */
    public String getMessage()
    {
        return message;
    }
}
