package com._1c.g5.v8.dt.internal.debug.core.model;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com._1c.g5.v8.dt.core.platform.IConfigurationProject;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugClientTargetFactory;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetType;
import com._1c.g5.v8.dt.internal.debug.core.DebugCorePlugin;
import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.*;

import standin.DebugServer;
import standin.HostIde;

/** A booted platform, a sample project, the debug server stand-in and a target made by the plug-in's factory. */
class DebugFixture
    implements AutoCloseable, IDebugEventSetListener
{
    private static final AtomicInteger COUNT = new AtomicInteger();

    final HostIde host;

    final IProject project;

    final DebugServer server;

    final RuntimeDebugClientTarget target;

    final List<DebugEvent> events = new CopyOnWriteArrayList<>();

    DebugFixture() throws Exception
    {
        this(null, "8.3.24");
    }

    DebugFixture(String password, String version) throws Exception
    {
        host = HostIde.start(Files.createTempDirectory("ws"));
        project = host.createProject("Sample" + COUNT.incrementAndGet(), Path.of("example/sample"));
        host.projects().register(project, IConfigurationProject.class, null, null);
        server = DebugServer.start(0, password, version);
        target = newTarget();
        DebugPlugin.getDefault().addDebugEventListener(this);
    }

    /** Makes another target of the project through the plug-in's factory. */
    RuntimeDebugClientTarget newTarget() throws Exception
    {
        ILaunchConfigurationWorkingCopy configuration = DebugPlugin.getDefault().getLaunchManager()
            .getLaunchConfigurationType("com._1c.g5.v8.dt.debug.core.runtimeClient").newInstance(null, "test");
        configuration.setAttribute("com._1c.g5.v8.dt.debug.core.ATTR_PROJECT_NAME", project.getName());
        ILaunch launch = new Launch(configuration, "debug", null);
        return (RuntimeDebugClientTarget)DebugCorePlugin.getDefault().getInjector()
            .getInstance(IRuntimeDebugClientTargetFactory.class).create(launch,
                DebugPlugin.newProcess(launch, new ProcessBuilder("sleep", "600").start(), "server"),
                ScriptVariant.ENGLISH);
    }

    /** @return the stand-in's URL */
    String url()
    {
        return "http://127.0.0.1:" + server.getPort();
    }

    /** Connects the target to the stand-in under the infobase alias "ib", attaching targets of all types. */
    boolean connect(String password) throws Exception
    {
        boolean connected = target.connect(url(), "ib", password);
        if (connected)
        {
            target.setAutoconnectDebugTargets(List.of(DebugTargetType.values()));
        }
        return connected;
    }

    /** Connects, starts the server runtime target t1 and waits for its thread. */
    RuntimeDebugTargetThread startThread() throws Exception
    {
        assertTrue(connect(null));
        run("start t1 s1 SERVER");
        await(() -> target.getThreads().length > 0 && target.getThreads()[0].getThreadGroup() != null);
        return target.getThreads()[0];
    }

    /** Runs a runtime command of the stand-in. */
    String run(String command)
    {
        return server.command(command);
    }

    /** Waits up to ten seconds for the condition. */
    static void await(BooleanSupplier condition) throws InterruptedException
    {
        boolean met;
        for (int i = 0; !(met = condition.getAsBoolean()) && i < 200; i++)
        {
            Thread.sleep(50);
        }
        assertTrue(met);
    }

    /** Tells whether an event of the kind and detail was fired by the source. */
    boolean fired(Object source, int kind, int detail)
    {
        return events.stream().anyMatch(e -> e.getSource() == source && e.getKind() == kind && e.getDetail() == detail);
    }

    @Override
    public void handleDebugEvents(DebugEvent[] fired)
    {
        events.addAll(List.of(fired));
    }

    @Override
    public void close() throws Exception
    {
        DebugPlugin.getDefault().removeDebugEventListener(this);
        try
        {
            target.terminate();
        }
        catch (Exception e)
        {
            // not connected
        }
        server.stop();
    }
}
