// Stand-in for the host IDE's type of this name.
package com._1c.g5.v8.dt.platform.services.core.dump;

import java.nio.file.Path;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;

/** Dumps external objects to the files that the runtime loads. */
public interface IExternalObjectDumpSupport
{
    /** @return whether dumps are made for the project */
    boolean isEnabled(IProject project);

    /** @return the dump file of the external object's root, written when out of date or forced */
    Path getDump(IProject project, EObject root, boolean force, IProgressMonitor monitor) throws CoreException;
}
