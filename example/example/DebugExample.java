package example;

import com._1c.g5.v8.dt.core.platform.IConfigurationProject;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugClientTarget;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugClientTargetFactory;
import com._1c.g5.v8.dt.internal.debug.core.DebugCorePlugin;
import com._1c.g5.v8.dt.internal.debug.core.model.breakpoints.BslLineBreakpoint;
import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.core.model.IVariable;

import standin.HostIde;

/** Plays the host IDE: debugs a project against the debug server stand-in and prints the session's events. */
public final class DebugExample
{
    private static IRuntimeDebugClientTarget target;

    private static List<IThread> threads = List.of();

    /** Args: the project folder, then line breakpoints as {@code path:line} inside it. */
    public static void main(String[] args) throws Exception
    {
        HostIde host = HostIde.start(Files.createTempDirectory("ws"));
        Path folder = Path.of(args[0]).toRealPath();
        IProject project = host.createProject(folder.getFileName().toString(), folder);
        host.projects().register(project, IConfigurationProject.class, null, null);
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        Process server = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
            "standin.DebugServer", String.valueOf(port)).start();
        PrintStream out = new PrintStream(server.getOutputStream(), true);
        Thread input = new Thread(() -> new BufferedReader(new InputStreamReader(System.in)).lines()
            .forEach(out::println));
        input.setDaemon(true);
        input.start();
        DebugPlugin debug = DebugPlugin.getDefault();
        var configuration = debug.getLaunchManager()
            .getLaunchConfigurationType("com._1c.g5.v8.dt.debug.core.runtimeClient").newInstance(null, "example");
        configuration.setAttribute("com._1c.g5.v8.dt.debug.core.ATTR_PROJECT_NAME", project.getName());
        var launch = new Launch(configuration, "debug", null);
        var process = DebugPlugin.newProcess(launch, server, "Debug server");
        process.getStreamsProxy().getOutputStreamMonitor().addListener((text, monitor) -> System.out.print(text));
        for (int i = 1; i < args.length; i++)
        {
            String[] breakpoint = args[i].split(":");
            debug.getBreakpointManager().addBreakpoint(
                new BslLineBreakpoint(project.getFile(breakpoint[0]), Integer.parseInt(breakpoint[1])));
        }
        target = DebugCorePlugin.getDefault().getInjector().getInstance(IRuntimeDebugClientTargetFactory.class)
            .create(launch, process, ScriptVariant.ENGLISH);
        debug.addDebugEventListener(events ->
        {
            for (DebugEvent event : events)
            {
                try
                {
                    print(event);
                }
                catch (DebugException e)
                {
                    e.printStackTrace();
                }
            }
        });
        System.out.println("Connected: " + target.connect("http://127.0.0.1:" + port, "infobase", null));
    }

    private static void print(DebugEvent event) throws DebugException
    {
        Object source = event.getSource();
        if (source == target && event.getKind() == DebugEvent.TERMINATE)
        {
            System.out.println("Terminated");
            System.exit(0);
        }
        else if (source == target && event.getKind() == DebugEvent.CHANGE)
        {
            List<IThread> now = List.of(target.getThreads());
            for (IThread thread : now)
            {
                if (!threads.contains(thread))
                {
                    System.out.println("Thread started: " + thread.getName());
                }
            }
            for (IThread thread : threads)
            {
                if (!now.contains(thread))
                {
                    System.out.println("Thread ended: " + thread.getName());
                }
            }
            threads = now;
        }
        else if (source instanceof IThread thread && event.getKind() == DebugEvent.SUSPEND)
        {
            System.out.println("Suspended: " + thread.getName());
            for (IStackFrame frame : thread.getStackFrames())
            {
                System.out.println("  at " + frame.getName());
            }
            thread.getTopStackFrame().getVariables();
        }
        else if (source instanceof IStackFrame frame && event.getKind() == DebugEvent.CHANGE
            && frame == frame.getThread().getTopStackFrame())
        {
            System.out.println("Variables:");
            for (IVariable variable : frame.getVariables())
            {
                System.out.println("  " + variable.getName() + " = " + variable.getValue().getValueString());
            }
        }
    }
}
