package com._1c.g5.v8.dt.debug.core.model;

import com._1c.g5.v8.dt.bsl.model.Module;

import org.eclipse.core.resources.IResource;
import org.eclipse.emf.common.util.URI;

/** Maps module files to module references and back. */
public interface IBslModuleLocator
{
    /** @return the reference of the module file, or {@code null} */
    BslModuleReference getReference(IResource resource);

    /** @return the URI of the referenced module, or {@code null} */
    URI getModuleUri(BslModuleReference reference);

    /** @return the module of the file with its owner resolved, or {@code null} */
    Module getProxyModuleWithOwner(IResource resource);
}
