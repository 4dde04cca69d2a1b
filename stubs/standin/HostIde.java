// Stands in for the host IDE's start-up: boots the headless platform and registers the host's services.
package standin;

import com._1c.g5.v8.dt.bm.index.emf.IBmEmfIndexManager;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.core.platform.IV8ProjectManager;
import com._1c.g5.v8.dt.internal.debug.core.DebugCorePlugin;
import com._1c.g5.v8.dt.platform.services.core.dump.IExternalObjectDumpSupport;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.felix.atomos.Atomos;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.osgi.util.tracker.ServiceTracker;

/** Boots Equinox through Atomos with the host's service stand-ins and starts the debug plug-in. */
public final class HostIde
{
    private static HostIde running;

    private final V8ProjectManager projects = new V8ProjectManager();

    private final IWorkspace workspace;

    private HostIde(Path workspaceDir) throws Exception
    {
        Framework framework = Atomos.newAtomos().newFramework(Map.of("osgi.instance.area",
            workspaceDir.toUri().toString(), "org.osgi.framework.storage", Files.createTempDirectory("osgi").toString(),
            "org.osgi.framework.storage.clean", "onFirstInit"));
        framework.start();
        BundleContext context = framework.getBundleContext();
        ServiceTracker<IWorkspace, IWorkspace> tracker = new ServiceTracker<>(context, IWorkspace.class, null);
        tracker.open();
        workspace = tracker.waitForService(60000);
        context.registerService(IV8ProjectManager.class, projects, null);
        context.registerService(IBmModelManager.class, new BmModelManager(), null);
        context.registerService(IBmEmfIndexManager.class, new BmEmfIndexManager(), null);
        context.registerService(IExternalObjectDumpSupport.class, new ExternalObjectDumpSupport(), null);
        Platform.getBundle(DebugCorePlugin.PLUGIN_ID).start();
    }

    /** Boots the platform on the workspace folder once per JVM; later calls return the running host. */
    public static synchronized HostIde start(Path workspaceDir) throws Exception
    {
        if (running == null)
        {
            running = new HostIde(workspaceDir);
        }
        return running;
    }

    /** @return the registry of V8 projects */
    public V8ProjectManager projects()
    {
        return projects;
    }

    /** Creates an open workspace project holding a copy of the folder's files (null: an empty project). */
    public IProject createProject(String name, Path sourceFolder) throws Exception
    {
        IProject project = workspace.getRoot().getProject(name);
        project.create(null);
        project.open(null);
        if (sourceFolder != null)
        {
            Path location = project.getLocation().toPath();
            try (Stream<Path> files = Files.walk(sourceFolder))
            {
                for (Path file : (Iterable<Path>)files::iterator)
                {
                    Path copy = location.resolve(sourceFolder.relativize(file));
                    if (Files.isDirectory(file))
                    {
                        Files.createDirectories(copy);
                    }
                    else
                    {
                        Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            project.refreshLocal(IResource.DEPTH_INFINITE, null);
        }
        return project;
    }
}
