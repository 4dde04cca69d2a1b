// Stand-in for the host IDE's type of this name.
package com._1c.g5.v8.dt.metadata.mdclass;

/** The language of the scripts. */
public enum ScriptVariant
{
    /** English. */
    ENGLISH,
    /** Russian. */
    RUSSIAN
}
