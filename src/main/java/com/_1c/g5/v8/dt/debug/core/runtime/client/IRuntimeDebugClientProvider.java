package com._1c.g5.v8.dt.debug.core.runtime.client;

/** Provides debug server clients. */
public interface IRuntimeDebugClientProvider
{
    /** @return a new client of the debug server */
    IRuntimeDebugClient get(String debugServerUrl);
}
