package com._1c.g5.v8.dt.debug.model.base.data;

/** Kind of a debug target. */
public enum DebugTargetType
{
    /** A client. */
    CLIENT,
    /** A server. */
    SERVER,
    /** A server emulated in a client. */
    SERVER_EMULATION,
    /** A mobile managed server. */
    MOBILE_MANAGED_SERVER
}
