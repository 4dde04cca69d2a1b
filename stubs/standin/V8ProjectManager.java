// Stand-in for the host IDE's V8 project manager service.
package standin;

import com._1c.g5.v8.dt.core.platform.IV8Project;
import com._1c.g5.v8.dt.core.platform.IV8ProjectManager;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;

import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import org.eclipse.core.resources.IProject;

/** Stand-in V8 project manager: an in-memory registry (one per JVM) that the example and the tests fill. */
public class V8ProjectManager
    implements IV8ProjectManager
{
    /** The registered projects by name. */
    static final Map<String, IV8Project> PROJECTS = new ConcurrentHashMap<>();

    /** Registers the project as a V8 project of the kind, with the parent and configuration name (or nulls). */
    public void register(IProject project, Class<? extends IV8Project> kind, IProject parent, String configurationName)
    {
        PROJECTS.put(project.getName(), (IV8Project)Proxy.newProxyInstance(kind.getClassLoader(),
            new Class<?>[] { kind }, (proxy, method, args) -> switch (method.getName())
            {
                case "getProject" -> project;
                case "getParentProject" -> parent;
                case "getConfiguration" -> new Metadata.MdObjectImpl(MdClassPackage.Literals.MD_OBJECT,
                    configurationName);
                case "equals" -> proxy == args[0];
                case "hashCode" -> project.hashCode();
                default -> project.getName();
            }));
    }

    @Override
    public IV8Project getProject(IProject project)
    {
        return PROJECTS.get(project.getName());
    }

    @Override
    public IV8Project getProject(String name)
    {
        return PROJECTS.get(name);
    }

    @Override
    public Collection<IV8Project> getProjects(Predicate<IV8Project> filter)
    {
        return PROJECTS.values().stream().filter(filter).toList();
    }

    @Override
    public <T extends IV8Project> Collection<T> getProjects(Class<T> kind)
    {
        return PROJECTS.values().stream().filter(kind::isInstance).map(kind::cast).toList();
    }
}
