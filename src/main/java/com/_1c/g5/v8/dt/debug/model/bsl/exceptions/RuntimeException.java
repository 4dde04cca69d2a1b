/*
 * Execution failure reported by the runtime, with a description in GenericException and its own
 * message. In this package the name refers to this data class, not to java.lang.RuntimeException,
 * and it cannot be thrown.
 */
package com._1c.g5.v8.dt.debug.model.bsl.exceptions;

import com._1c.g5.v8.dt.debug.model.core.GenericException;

/** A runtime failure. */
public class RuntimeException
    extends GenericException
{
    private static final long serialVersionUID = 1L;

    private final String message;

    /** Creates the exception. */
    public RuntimeException(String descr, String message)
    {
        super(descr);
        this.message = message;
    }

    /** @return the message */
    public String getMessage()
    {
        return message;
    }
}
