/*
 * Creates a new RuntimeDebugHttpClient for the given debug server URL on every call; nothing is
 * cached or shared between callers.
 */
package com._1c.g5.v8.dt.internal.debug.core.runtime.client;

import com._1c.g5.v8.dt.debug.core.runtime.client.IRuntimeDebugClient;
import com._1c.g5.v8.dt.debug.core.runtime.client.IRuntimeDebugClientProvider;

/** Provides HTTP clients of the debug server. */
public class RuntimeDebugClientProvider
    implements IRuntimeDebugClientProvider
{
    @Override
    public IRuntimeDebugClient get(String debugServerUrl)
    {
        return new RuntimeDebugHttpClient(debugServerUrl);
    }
}
