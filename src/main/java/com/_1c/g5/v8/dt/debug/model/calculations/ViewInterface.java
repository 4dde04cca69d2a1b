package com._1c.g5.v8.dt.debug.model.calculations;

/** Interface through which a value is viewed. */
public enum ViewInterface
{
    /** Properties. */
    CONTEXT,
    /** Indexed elements. */
    COLLECTION,
    /** Enumerated elements. */
    ENUM
}
