// Stand-in for the host IDE's type of this name.
package com._1c.g5.v8.dt.core.platform;

/** A configuration project. */
public interface IConfigurationProject
    extends IV8Project
{
}
