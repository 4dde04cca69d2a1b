package com._1c.g5.v8.dt.debug.core.runtime.client;

/** The debug server's version is not supported. */
public class UnsupportedDebugServerException
    extends RuntimeDebugClientException
{
    private static final long serialVersionUID = 1L;

    private final String version;

    /** Creates the exception for the server version. */
    public UnsupportedDebugServerException(String version)
    {
        super(version);
        this.version = version;
    }

    /** @return the server version */
    public String getVersion()
    {
        return version;
    }
}
