package com._1c.g5.v8.dt.internal.debug.core.model;

import com._1c.g5.v8.dt.debug.model.area.DebugAreaInfo;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetType;
import com._1c.g5.v8.dt.internal.debug.core.DebugCorePlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;

/** Keeps the debug areas, the current area and the auto-attach target types in the project's preferences. */
public class DebugAreasPersistenceHelper
{
    private static final String SEPARATOR = "\n"; //$NON-NLS-1$

    private static final String CURRENT_AREA = "currentDebugArea"; //$NON-NLS-1$

    private static final String AREAS = "debugAreas"; //$NON-NLS-1$

    private static final String AUTOATTACH = "autoattachTargets"; //$NON-NLS-1$

    /** Saves the name of the current debug area (null removes it). */
    public void saveCurrentDebugArea(IProject project, String areaName) throws CoreException
    {
        put(project, CURRENT_AREA, areaName);
    }

    /** @return the saved current debug area name, or null */
    public String loadCurrentDebugArea(IProject project) throws CoreException
    {
        return node(project).get(CURRENT_AREA, null);
    }

    /** Saves the debug areas (null saves none). */
    public void saveDebugAreas(IProject project, List<DebugAreaInfo> areas) throws CoreException
    {
        putList(project, AREAS, areas, DebugAreaInfo::getName);
    }

    /** @return the saved debug areas, a mutable list */
    public List<DebugAreaInfo> loadDebugAreas(IProject project) throws CoreException
    {
        return getList(project, AREAS, DebugAreaInfo::new);
    }

    /** Saves the target types to attach automatically (null saves none). */
    public void saveAutoattachTargets(IProject project, List<DebugTargetType> types) throws CoreException
    {
        putList(project, AUTOATTACH, types, DebugTargetType::name);
    }

    /** @return the saved auto-attach target types, a mutable list */
    public List<DebugTargetType> loadAutoattachTargets(IProject project) throws CoreException
    {
        return getList(project, AUTOATTACH, DebugTargetType::valueOf);
    }

    private static IEclipsePreferences node(IProject project)
    {
        return new ProjectScope(project).getNode(DebugCorePlugin.PLUGIN_ID);
    }

    private static <T> void putList(IProject project, String key, List<T> values, Function<T, String> toText)
        throws CoreException
    {
        put(project, key,
            values == null ? "" : values.stream().map(toText).collect(Collectors.joining(SEPARATOR))); //$NON-NLS-1$
    }

    private static <T> List<T> getList(IProject project, String key, Function<String, T> fromText)
    {
        String text = node(project).get(key, ""); //$NON-NLS-1$
        return new ArrayList<>(
            text.isEmpty() ? List.of() : Arrays.stream(text.split(SEPARATOR)).map(fromText).toList());
    }

    private static void put(IProject project, String key, String value) throws CoreException
    {
        if (project == null)
        {
            return;
        }
        IEclipsePreferences node = node(project);
        if (value == null)
        {
            node.remove(key);
        }
        else
        {
            node.put(key, value);
        }
        try
        {
            node.flush();
        }
        catch (BackingStoreException e)
        {
            throw new CoreException(new Status(IStatus.ERROR, DebugCorePlugin.PLUGIN_ID, e.getMessage(), e));
        }
    }
}
