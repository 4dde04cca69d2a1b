package com._1c.g5.v8.dt.internal.debug.core.model;

import com._1c.g5.v8.dt.bsl.model.Module;
import com._1c.g5.v8.dt.debug.core.model.BslModuleReference;
import com._1c.g5.v8.dt.debug.core.model.IBslModuleLocator;
import com._1c.g5.v8.dt.internal.debug.core.DebugCorePlugin;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

/**
 * Locates BSL modules: a module is referenced by the uuid of its owner and its file name (the module kind).
 */
public class BslModuleLocator
    implements IBslModuleLocator
{
    @Override
    public BslModuleReference getReference(IResource resource)
    {
        Module module = getProxyModuleWithOwner(resource);
        if (module != null && module.getOwner() instanceof MdObject owner)
        {
            return new BslModuleReference(owner.getUuid().toString(),
                resource.getFullPath().removeFileExtension().lastSegment(), resource.getProject());
        }
        return null;
    }

    @Override
    public URI getModuleUri(BslModuleReference reference)
    {
        List<URI> found = new ArrayList<>();
        try
        {
            reference.getProject().getFolder("src").accept(resource -> //$NON-NLS-1$
            {
                if (found.isEmpty() && reference.equals(getReference(resource)))
                {
                    found.add(uri(resource));
                }
                return found.isEmpty();
            });
        }
        catch (CoreException e)
        {
            DebugCorePlugin.log(e);
        }
        return found.isEmpty() ? null : found.get(0);
    }

    @Override
    public Module getProxyModuleWithOwner(IResource resource)
    {
        if (!"bsl".equals(resource.getFileExtension())) //$NON-NLS-1$
        {
            return null;
        }
        return (Module)new ResourceSetImpl().getResource(uri(resource), true).getContents().get(0);
    }

    private static URI uri(IResource resource)
    {
        return URI.createPlatformResourceURI(resource.getFullPath().toString(), true);
    }
}
