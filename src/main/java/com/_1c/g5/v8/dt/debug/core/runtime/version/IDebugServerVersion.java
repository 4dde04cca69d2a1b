package com._1c.g5.v8.dt.debug.core.runtime.version;

/** Version of a debug server. */
public interface IDebugServerVersion
{
    /** @return the version text, e.g. "8.3.24" */
    String getVersion();
}
