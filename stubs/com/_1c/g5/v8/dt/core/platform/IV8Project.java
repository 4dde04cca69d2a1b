// Stand-in for the host IDE's type of this name.
package com._1c.g5.v8.dt.core.platform;

import org.eclipse.core.resources.IProject;

/** A V8 project. */
public interface IV8Project
{
    /** @return the workspace project */
    IProject getProject();
}
