// Stand-in for the host IDE's type of this name.
package com._1c.g5.v8.dt.core.platform;

import java.util.Collection;
import java.util.function.Predicate;

import org.eclipse.core.resources.IProject;

/** The V8 projects of the workspace. */
public interface IV8ProjectManager
{
    /** @return the V8 project of the workspace project, or null */
    IV8Project getProject(IProject project);

    /** @return the V8 project of that name, or null */
    IV8Project getProject(String name);

    /** @return the V8 projects that match the filter */
    Collection<IV8Project> getProjects(Predicate<IV8Project> filter);

    /** @return the V8 projects of that kind */
    <T extends IV8Project> Collection<T> getProjects(Class<T> kind);
}
