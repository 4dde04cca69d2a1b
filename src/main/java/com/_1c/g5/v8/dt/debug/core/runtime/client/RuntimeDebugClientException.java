package com._1c.g5.v8.dt.debug.core.runtime.client;

/** Failure of a debug server call. */
public class RuntimeDebugClientException
    extends Exception
{
    private static final long serialVersionUID = 1L;

    /** Creates the exception. */
    public RuntimeDebugClientException(String message)
    {
        super(message);
    }

    /** Creates the exception with its cause. */
    public RuntimeDebugClientException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
