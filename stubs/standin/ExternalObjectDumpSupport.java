// Stand-in for the host IDE's dump support service of external objects.
package standin;

import com._1c.g5.v8.dt.core.platform.IExternalObjectProject;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;
import com._1c.g5.v8.dt.platform.services.core.dump.IExternalObjectDumpSupport;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;

/** Stand-in dump support: the dump {@code <project>.dump} beside the project folder holds the root's name. */
public class ExternalObjectDumpSupport
    implements IExternalObjectDumpSupport
{
    @Override
    public boolean isEnabled(IProject project)
    {
        return V8ProjectManager.PROJECTS.get(project.getName()) instanceof IExternalObjectProject;
    }

    @Override
    public Path getDump(IProject project, EObject root, boolean force, IProgressMonitor monitor) throws CoreException
    {
        try
        {
            return Files.writeString(project.getLocation().toPath().resolveSibling(project.getName() + ".dump"),
                ((MdObject)root).getName());
        }
        catch (IOException e)
        {
            throw new CoreException(Status.error(e.getMessage(), e));
        }
    }
}
