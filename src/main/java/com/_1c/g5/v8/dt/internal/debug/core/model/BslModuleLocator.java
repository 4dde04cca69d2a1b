/*
 * Maps BSL module files to references and back. A reference holds the uuid of the module's owner,
 * the file name without its extension and the project. getModuleUri walks the project's src folder
 * and returns the first resource whose computed reference equals the requested one. Each check
 * loads the file into a new EMF resource set, so the reverse lookup parses every bsl file it
 * visits until it finds a match.
 */
package com._1c.g5.v8.dt.internal.debug.core.model;

import com._1c.g5.v8.dt.bsl.model.Module;
import com._1c.g5.v8.dt.debug.core.model.BslModuleReference;
import com._1c.g5.v8.dt.debug.core.model.IBslModuleLocator;
import com._1c.g5.v8.dt.internal.debug.core.DebugCorePlugin;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

/** Locates BSL modules, referenced by the uuid of their owner and their file name (the module kind). */
public class BslModuleLocator
    implements IBslModuleLocator
{
    @Override
    public BslModuleReference getReference(IResource resource)
    {
        Module module = getProxyModuleWithOwner(resource);
        // A reference is built only when the module's owner is an MdObject; for example, such a
        // file named ObjectModule.bsl gives the owner's uuid and the name ObjectModule.
        return module != null && module.getOwner() instanceof MdObject owner
            ? new BslModuleReference(owner.getUuid().toString(),
                resource.getFullPath().removeFileExtension().lastSegment(), resource.getProject()) : null;
    }

    @Override
    public URI getModuleUri(BslModuleReference reference)
    {
        if (reference.getProject() == null)
        {
            return null;
        }
        // A one-element array lets the visitor lambda store the result, because captured locals
        // must be effectively final.
        URI[] found = new URI[1];
        try
        {
            reference.getProject().getFolder("src").accept(resource -> //$NON-NLS-1$
            {
                if (found[0] == null && reference.equals(getReference(resource)))
                {
                    found[0] = uri(resource);
                }
                // Returning false stops descent into the children of a resource, and the found
                // check in the condition keeps the first match from being overwritten by later
                // siblings.
                return found[0] == null;
            });
        }
        catch (CoreException e)
        {
            DebugCorePlugin.log(e);
        }
        return found[0];
    }

    @Override
    public Module getProxyModuleWithOwner(IResource resource)
    {
        // Folders and files with other extensions give null; a bsl file is loaded and its first
        // root object is cast to Module.
        return "bsl".equals(resource.getFileExtension()) //$NON-NLS-1$
            ? (Module)new ResourceSetImpl().getResource(uri(resource), true).getContents().get(0) : null;
    }

    private static URI uri(IResource resource)
    {
        return URI.createPlatformResourceURI(resource.getFullPath().toString(), true);
    }
}
