/*
 * Drives the DebugFixture's scripted debug server with text commands through f.run and checks what
 * the debug target and the breakpoint listeners do. The test registers itself as a
 * BslBreakpointListener; it records each hit, condition error and show request in heard and
 * answers hits with vote. tearDown unregisters it, closes the fixture and removes every
 * breakpoint, so tests do not leak state into each other. Commands answer "suspended" or
 * "running", and await retries them until the expected state appears because changes reach the
 * server asynchronously. settle joins the auto-build jobs before a changed breakpoint is expected
 * to take effect.
 */
package com._1c.g5.v8.dt.internal.debug.core.model;

import static com._1c.g5.v8.dt.internal.debug.core.model.DebugFixture.await;
import static org.junit.jupiter.api.Assertions.*;

import com._1c.g5.v8.dt.core.platform.*;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.*;
import com._1c.g5.v8.dt.debug.model.base.data.*;
import com._1c.g5.v8.dt.debug.model.rte.info.*;
import com._1c.g5.v8.dt.internal.debug.core.DebugCorePlugin;
import com._1c.g5.v8.dt.internal.debug.core.model.breakpoints.*;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.*;
import org.eclipse.emf.common.util.URI;
import org.junit.jupiter.api.*;

/** Breakpoints and show requests of a connected target. */
class BreakpointsTest
    implements IBslBreakpointListener
{
    /**
     * Module path relative to each project; the same path is used in the main, extension and
     * external projects.
     */
    private static final String OBJ = "src/Catalogs/Goods/ObjectModule.bsl";
    /**
     * Name-based UUID, so the same name always yields the same id.
     */
    private static final String ID = uuid("Catalogs.Goods");
    private static final String GOODS = ID + " ObjectModule ";
    private static final String LINE = "line t1 " + GOODS;
    private IBreakpointManager manager;
    private BslBreakpointListenerManager listeners;
    /**
     * Copy-on-write, so callbacks may append from other threads while the test reads or compares
     * the list.
     */
    private final List<Object> heard = new CopyOnWriteArrayList<>();
    /**
     * Answer of every breakpointHit; skipVoteResumes switches it to SKIP.
     */
    private Action vote = Action.DONT_CARE;
    private DebugFixture f;

    @BeforeEach
    void setUp() throws Exception
    {
        f = new DebugFixture();
        manager = DebugPlugin.getDefault().getBreakpointManager();
        listeners = DebugCorePlugin.getDefault().getInjector().getInstance(BslBreakpointListenerManager.class);
        listeners.addListener(this);
    }

    @AfterEach
    void tearDown() throws Exception
    {
        listeners.removeListener(this);
        f.close();
        // Removes all breakpoints of the workspace manager, deleting their markers too.
        manager.removeBreakpoints(manager.getBreakpoints(), true);
    }

    @Test
    void lineHitWithClientStack() throws Exception
    {
        var form = uuid("Catalogs.Goods.Form.Item");
        manager.addBreakpoint(new BslLineBreakpoint(f.project.getFile("src/Catalogs/Goods/Forms/Item/Module.bsl"), 2));
        var b = bp(f.project, 4);
        b.setCondition("false");
        b.setConditionEnabled(true);
        assertTrue(f.connect(null));
        var server = f.run("start t1 s1 SERVER");
        f.run("start c1 s1 CLIENT");
        await(() -> "suspended".equals(f.run("line c1 " + form + " Module 2")));
        assertEquals("running", f.run(LINE + 4));
        // Waits for the build before disabling the condition, so the later change is the one the
        // server sees.
        settle();
        b.setConditionEnabled(false);
        await(() -> "suspended".equals(f.run(LINE + 4)));
        // The thread is looked up by a DebugTargetId built from the id returned by "start".
        var t = f.target.getThread(new DebugTargetId(server, null, 0, null));
        // The server thread's stack is expected to hold two frames, the second from the form
        // module where c1 stopped.
        await(() -> t.getStackFrames().length == 2);
        await(() -> f.fired(t, DebugEvent.CHANGE, DebugEvent.CONTENT));
        assertEquals(form, t.getStackFrames()[1].getModuleId().getObjectID());
    }

    @Test
    void skipVoteResumes() throws Exception
    {
        // With SKIP the target resumes past the hit: the next command finds the thread running,
        // the hit was heard once, and no suspend event for a breakpoint fired.
        vote = Action.SKIP;
        var b = bp(f.project, 4);
        var t = f.startThread();
        await(() -> "suspended".equals(f.run(LINE + 4)));
        await(() -> "running".equals(f.run(LINE + 5)));
        assertEquals(List.of(b), heard);
        assertFalse(f.fired(t, DebugEvent.SUSPEND, DebugEvent.BREAKPOINT));
    }

    @Test
    void removedOrDisabledNotSent() throws Exception
    {
        var b = bp(f.project, 4);
        var c = bp(f.project, 2);
        hit(f.startThread(), LINE + 4);
        settle();
        b.setEnabled(false);
        settle();
        assertEquals("running", f.run(LINE + 4));
        manager.removeBreakpoint(c, true);
        assertEquals("running", f.run(LINE + 2));
    }

    @Test
    void extensionAndExternal() throws Exception
    {
        // External object project, named in the launch configuration attribute that the target
        // reads.
        var x = project("X", IExternalObjectProject.class);
        ((ILaunchConfigurationWorkingCopy)f.target.getLaunch().getLaunchConfiguration())
            .setAttribute("com._1c.g5.v8.dt.debug.core.ATTR_EXTERNAL_OBJECT_PROJECT_NAME", x.getName());
        var e = bp(project("E", IExtensionProject.class), 2);
        var o = bp(x, 3);
        var t = f.startThread();
        // Module ids carry "ext:Ext:" for the extension registered as "Ext", and "external:" for
        // the external object.
        hit(t, "line t1 ext:Ext:" + GOODS + 2);
        hit(t, "line t1 external:" + GOODS + 3);
        assertEquals(List.of(e, o), heard);
        assertEquals("running", f.run(LINE + 2));
        // Expected URL: a file URL of "<project name>.dump" next to the external project's folder,
        // matched against the url component of the module information.
        var url = "file://" + x.getLocation().toPath().resolveSibling(x.getName() + ".dump");
        assertTrue(f.target.getModulesBreakpoints().keySet().stream().anyMatch(i -> url.equals(i.url())));
    }

    @Test
    void exceptionBreakpoints() throws Exception
    {
        // true with a null message stops on any exception; the thread name then ends with the
        // exception text in parentheses.
        var all = new BslExceptionBreakpoint(f.project, true, null);
        manager.addBreakpoint(all);
        var t = f.startThread();
        assertTrue(hit(t, "raise t1 Boom").endsWith("(Boom)"));
        manager.removeBreakpoint(all, true);
        manager.addBreakpoint(new BslExceptionBreakpoint(f.project, false, "A"));
        manager.addBreakpoint(new BslExceptionBreakpoint(f.project, false, "B"));
        // With only filters "A" and "B", an exception "C" does not suspend.
        assertEquals("running", f.run("raise t1 C"));
        var n = System.lineSeparator();
        // "X|B" yields a two-line message with lines X and B; it contains B, so the thread stops,
        // and its name shows both lines each followed by a line separator.
        assertTrue(hit(t, "compile t1 X|B").endsWith("(X" + n + "B" + n + ")"));
    }

    @Test
    void runToLineOnce() throws Exception
    {
        bp(f.project, 2);
        var t = f.startThread();
        f.target.breakpointAdded(new BslRunToLineBreakpoint(f.project.getFile(OBJ), 4));
        hit(t, LINE + 4);
        assertEquals("running", f.run(LINE + 4));
        hit(t, LINE + 2);
    }

    @Test
    void conditionErrors() throws Exception
    {
        var b = bp(f.project, 4);
        // An incomplete condition makes the server report a condition error; the thread still
        // suspends and the listener gets the message.
        b.setCondition("Qty >");
        b.setConditionEnabled(true);
        f.startThread();
        await(() -> "suspended".equals(f.run(LINE + 4)));
        await(() -> !heard.isEmpty());
        assertEquals(List.of(List.of(b, "Condition error: Qty >")), heard);
        assertTrue(assertThrows(DebugException.class, () -> f.target.handleSuspensionByConditionalException(null,
            new CheckBPCondErrorInfo(new BSLModuleIdInternal(BSLModuleType.CONFIG_MODULE, ID, "ObjectModule", null), 7,
                null))).getMessage().contains(f.project.getName() + "/" + OBJ));
    }

    @Test
    void showErrorRequests() throws Exception
    {
        assertTrue(f.connect(null));
        f.run("error " + GOODS + "4 Bad total");
        await(() -> !heard.isEmpty());
        assertEquals(List.of("platform:/resource/" + f.project.getName() + "/" + OBJ
            + " 4 ObjectModule Bad total Bad total"), heard);
        // An extension module of extension "No", which no registered project matches, cannot be
        // resolved and throws.
        assertThrows(DebugException.class, () -> f.target.handleShowErrorRequest(false, List.of(), List.of(
            new ErrorViewInfoData(new BSLModuleIdInternal(BSLModuleType.EXTENSION_MODULE, ID, "p", "No"), 1, 0, "m",
                null, null))));
    }

    @Test
    void showMetadataRequests() throws Exception
    {
        var ext = project("M", IExtensionProject.class);
        ext.getFolder("src/Catalogs/Extra").create(true, true, null);
        assertTrue(f.connect(null));
        // Four show requests: the catalog and its attribute both map to the catalog folder, the
        // form to its Form.form file, and Extra only to the extension project M.
        List.of("Goods", "Goods.Attribute.Qty", "Goods.Form.Item", "Extra").forEach(n -> f.run("show Catalogs." + n));
        await(() -> heard.size() == 4);
        var p = "platform:/resource/" + f.project.getName() + "/src/Catalogs/Goods";
        assertEquals(List.of(p + "#/", p + "#/", p + "/Forms/Item/Form.form#/",
            "platform:/resource/" + ext.getName() + "/src/Catalogs/Extra#/"), heard);
    }

    private BslLineBreakpoint bp(IProject project, int line) throws Exception
    {
        var b = new BslLineBreakpoint(project.getFile(OBJ), line);
        manager.addBreakpoint(b);
        return b;
    }

    private IProject project(String suffix, Class<? extends IV8Project> kind) throws Exception
    {
        var p = f.host.createProject(f.project.getName() + suffix, Path.of("example/sample"));
        // Registered with f.project and the name "Ext" that extension module ids use.
        f.host.projects().register(p, kind, f.project, "Ext");
        return p;
    }

    /**
     * Captures the thread name while it is suspended, since it carries the exception text, then
     * resumes so the next command can run.
     */
    private String hit(RuntimeDebugTargetThread t, String command) throws Exception
    {
        await(() -> "suspended".equals(f.run(command)));
        await(t::isSuspended);
        var name = t.getName();
        t.resume();
        return name;
    }

    private static void settle() throws Exception
    {
        // Waits for all auto-build jobs, running or queued, to finish.
        Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
    }

    private static String uuid(String name)
    {
        return UUID.nameUUIDFromBytes(name.getBytes()).toString();
    }

    @Override
    public Action breakpointHit(IBslLineBreakpoint b)
    {
        heard.add(b);
        return vote;
    }

    @Override
    public void breakpointConditionRuntimeError(IBslLineBreakpoint b, String title, String message)
    {
        heard.add(List.of(b, message));
    }

    @Override
    public void showErrorRequested(URI uri, int line, int pos, String message, String detail, String longDescription)
    {
        heard.add(uri + " " + line + " " + message + " " + detail + " " + longDescription);
    }

    @Override
    public void showMetadataObjectRequested(URI uri)
    {
        heard.add(uri.toString());
    }
}
