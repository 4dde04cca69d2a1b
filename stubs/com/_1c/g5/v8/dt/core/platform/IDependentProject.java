// Stand-in for the host IDE's type of this name.
package com._1c.g5.v8.dt.core.platform;

import org.eclipse.core.resources.IProject;

/** A project that depends on a configuration project. */
public interface IDependentProject
    extends IV8Project
{
    /** @return the parent configuration project */
    IProject getParentProject();
}
