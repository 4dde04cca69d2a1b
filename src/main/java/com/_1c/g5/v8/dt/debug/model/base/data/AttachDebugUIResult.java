package com._1c.g5.v8.dt.debug.model.base.data;

/** Result of attaching the debugger to the debug server. */
public enum AttachDebugUIResult
{
    /** The debugger is attached. */
    REGISTERED,
    /** The infobase needs a password. */
    CREDENTIALS_REQUIRED,
    /** Another debugger already debugs the infobase. */
    IB_IN_DEBUG
}
