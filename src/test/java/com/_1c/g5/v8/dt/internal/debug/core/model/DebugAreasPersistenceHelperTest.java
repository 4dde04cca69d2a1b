/*
 * Checks that the helper, taken from the plug-in's injector, saves a project's debug areas,
 * current area and autoattach target types, and reads them back in the same order. It also checks
 * that a project with nothing saved gives null for the current area and empty lists for the rest.
 */
package com._1c.g5.v8.dt.internal.debug.core.model;

import static org.junit.jupiter.api.Assertions.*;

import com._1c.g5.v8.dt.debug.model.area.DebugAreaInfo;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetType;
import com._1c.g5.v8.dt.internal.debug.core.DebugCorePlugin;

import java.nio.file.Files;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.Test;

import standin.HostIde;

/** Saves and loads debug areas in real project preferences. */
class DebugAreasPersistenceHelperTest
{
    @Test
    void savesAndLoads() throws Exception
    {
        // A fresh temporary directory means the workspace starts with no saved preferences.
        HostIde host = HostIde.start(Files.createTempDirectory("ws"));
        DebugAreasPersistenceHelper helper =
            DebugCorePlugin.getDefault().getInjector().getInstance(DebugAreasPersistenceHelper.class);
        IProject project = host.createProject("AreasSaved", null);
        // The areas are saved as A then B, and the load below expects that same order.
        helper.saveDebugAreas(project, List.of(new DebugAreaInfo("A"), new DebugAreaInfo("B")));
        helper.saveCurrentDebugArea(project, "B");
        helper.saveAutoattachTargets(project, List.of(DebugTargetType.CLIENT, DebugTargetType.SERVER));

        assertEquals(List.of("A", "B"),
            helper.loadDebugAreas(project).stream().map(DebugAreaInfo::getName).toList());
        assertEquals("B", helper.loadCurrentDebugArea(project));
        assertEquals(List.of(DebugTargetType.CLIENT, DebugTargetType.SERVER), helper.loadAutoattachTargets(project));

        // A second project with its own name has nothing saved, so all three loads give the empty
        // result.
        IProject empty = host.createProject("AreasEmpty", null);
        assertNull(helper.loadCurrentDebugArea(empty));
        assertTrue(helper.loadDebugAreas(empty).isEmpty());
        assertTrue(helper.loadAutoattachTargets(empty).isEmpty());
    }
}
