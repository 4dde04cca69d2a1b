package com._1c.g5.v8.dt.debug.model.base.data;

/** Checks of {@link DebugTargetType}. */
public final class DebugTargetTypeUtil
{
    private DebugTargetTypeUtil()
    {
    }

    /** @return whether the type is a server */
    public static boolean isServer(DebugTargetType type)
    {
        return type == DebugTargetType.SERVER || type == DebugTargetType.MOBILE_MANAGED_SERVER;
    }

    /** @return whether the type is a client */
    public static boolean isClient(DebugTargetType type)
    {
        return type == DebugTargetType.CLIENT;
    }

    /** @return whether the type is a server emulation */
    public static boolean isServerEmulation(DebugTargetType type)
    {
        return type == DebugTargetType.SERVER_EMULATION;
    }
}
