// Stand-in for the host IDE's type of this name.
package com._1c.g5.v8.dt.core.platform;

import org.eclipse.core.resources.IProject;

/** The models of the projects. */
public interface IBmModelManager
{
    /** @return the model of the project */
    Object getModel(IProject project);
}
