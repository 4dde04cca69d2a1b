// Stand-in for the host IDE's type of this name.
package com._1c.g5.v8.dt.bm.index.emf;

import org.eclipse.core.resources.IProject;

/** The indexes of the projects' models. */
public interface IBmEmfIndexManager
{
    /** @return the index of the project */
    IBmEmfIndexProvider getEmfIndexProvider(IProject project);
}
