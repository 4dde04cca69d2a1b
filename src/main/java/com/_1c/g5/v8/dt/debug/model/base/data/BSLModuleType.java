package com._1c.g5.v8.dt.debug.model.base.data;

/** Kind of a module. */
public enum BSLModuleType
{
    /** A configuration module. */
    CONFIG_MODULE,
    /** A module of an extension object. */
    EXTENSION_MODULE,
    /** A module of an external object. */
    EXT_MD_MODULE
}
