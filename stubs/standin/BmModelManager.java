// Stand-in for the host IDE's model manager service.
package standin;

import com._1c.g5.v8.dt.core.platform.IBmModelManager;

import org.eclipse.core.resources.IProject;

/** Stand-in model manager: a project's model is the project itself. */
public class BmModelManager
    implements IBmModelManager
{
    /** Creates the manager and registers the factory of module ({@code bsl}) resources. */
    public BmModelManager()
    {
        Metadata.registerModuleFactory();
    }

    @Override
    public Object getModel(IProject project)
    {
        return project;
    }
}
