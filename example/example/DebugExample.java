/*
 * Runs a command-line debug session against a separately started debug server process and prints
 * what happens during it. main registers the project given in the arguments, adds the requested
 * line breakpoints, starts the server on a free local port and connects a runtime debug client
 * target to it. A debug event listener passes each event to print. print reports thread start and
 * end by comparing against the threads field, prints stacks on suspension and prints the variables
 * of top frames, and it exits the JVM when the target terminates.
 */
package example;

import static java.lang.System.out;

import com._1c.g5.v8.dt.core.platform.IConfigurationProject;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugClientTarget;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugClientTargetFactory;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetType;
import com._1c.g5.v8.dt.internal.debug.core.DebugCorePlugin;
import com._1c.g5.v8.dt.internal.debug.core.model.breakpoints.BslLineBreakpoint;
import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;

import standin.HostIde;

/** Plays the host IDE: debugs a project with the debug server stand-in, printing the session's events. */
public final class DebugExample
{
    /**
     * Set once in main. print compares event sources against it by identity.
     */
    private static IRuntimeDebugClientTarget target;

    /**
     * Threads seen at the last target CHANGE. It starts empty, so the first CHANGE reports every
     * current thread as started.
     */
    private static List<IThread> threads = List.of();

    /** Args: a project folder, then line breakpoints as {@code path:line}. */
    public static void main(String[] args) throws Exception
    {
        var host = HostIde.start(Files.createTempDirectory("ws"));
        var folder = Path.of(args[0]).toRealPath();
        var project = host.createProject("" + folder.getFileName(), folder);
        host.projects().register(project, IConfigurationProject.class, null, null);
        // Binding port 0 lets the OS choose a free port. The socket is closed so the server
        // process can bind that port.
        var socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        var debug = DebugPlugin.getDefault();
        var configuration = debug.getLaunchManager()
            .getLaunchConfigurationType("com._1c.g5.v8.dt.debug.core.runtimeClient").newInstance(null, "example");
        configuration.setAttribute("com._1c.g5.v8.dt.debug.core.ATTR_PROJECT_NAME", project.getName());
        var launch = new Launch(configuration, "debug", null);
        for (int i = 1; i < args.length; i++)
        {
            var breakpoint = args[i].split(":");
            debug.getBreakpointManager().addBreakpoint(
                new BslLineBreakpoint(project.getFile(breakpoint[0]), Integer.parseInt(breakpoint[1])));
        }
        // The server runs in a child JVM on this classpath, with the port as its argument.
        // inheritIO puts its output on this console.
        target = DebugCorePlugin.getDefault().getInjector().getInstance(IRuntimeDebugClientTargetFactory.class)
            .create(launch, DebugPlugin.newProcess(launch, new ProcessBuilder("java", "-cp",
                System.getProperty("java.class.path"), "standin.DebugServer", "" + port).inheritIO().start(),
                "Debug server"), ScriptVariant.ENGLISH);
        // Registered before connect so that events raised while connecting still reach print.
        debug.addDebugEventListener(events ->
        {
            for (var event : events)
            {
                try
                {
                    print(event);
                }
                catch (DebugException e)
                {
                    // A failure on one event is printed, and the remaining events are still
                    // handled.
                    e.printStackTrace();
                }
            }
        });
        boolean connected = target.connect("http://127.0.0.1:" + port, "infobase", null);
        out.println("Connected: " + connected);
        if (!connected)
        {
            // Exit code 1 means the connection failed. Exit code 0 is used only when the target
            // terminates, in print.
            System.exit(1);
        }
        // Every DebugTargetType is attached automatically.
        target.setAutoconnectDebugTargets(List.of(DebugTargetType.values()));
    }

    private static void print(DebugEvent event) throws DebugException
    {
        var source = event.getSource();
        int kind = event.getKind();
        if (source == target && kind == DebugEvent.TERMINATE)
        {
            out.println("Terminated");
            System.exit(0);
        }
        else if (source == target && kind == DebugEvent.CHANGE)
        {
            var now = List.of(target.getThreads());
            // Walks both lists, so a thread present in each is visited twice. Example: previous
            // [A, B] and now [B, C] prints "ended: A" and "started: C", and B prints nothing.
            for (var thread : List.of(now, threads).stream().flatMap(List::stream).toList())
            {
                if (now.contains(thread) != threads.contains(thread))
                {
                    out.println("Thread " + (now.contains(thread) ? "started: " : "ended: ") + thread.getName());
                }
            }
            threads = now;
        }
        else if (source instanceof IThread thread
            && (kind == DebugEvent.SUSPEND || kind == DebugEvent.CHANGE && event.getDetail() == DebugEvent.CONTENT))
        {
            // Reached for a thread SUSPEND, or for a thread CHANGE whose detail is CONTENT.
            out.println(kind == DebugEvent.SUSPEND ? "Suspended: " + thread.getName() : "Stack:");
            for (var frame : thread.getStackFrames())
            {
                out.println("  at " + frame.getName());
            }
            if (kind == DebugEvent.SUSPEND && thread.hasStackFrames())
            {
                // The returned variables are not printed here. The top-frame CHANGE branch below
                // prints them.
                thread.getTopStackFrame().getVariables();
            }
        }
        else if (source instanceof IStackFrame frame && kind == DebugEvent.CHANGE
            && frame == frame.getThread().getTopStackFrame())
        {
            // Only frame CHANGE events for the thread's current top frame get here, so lower
            // frames never print variables.
            out.println("Variables:");
            for (var variable : frame.getVariables())
            {
                out.println("  " + variable.getName() + " = " + variable.getValue().getValueString());
            }
        }
    }
}
