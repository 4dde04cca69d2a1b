// Stand-in for the host IDE's type of this name.
package com._1c.g5.v8.dt.core.platform;

/** An external object project. */
public interface IExternalObjectProject
    extends IDependentProject
{
}
