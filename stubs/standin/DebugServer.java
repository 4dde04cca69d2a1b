// Stand-in for the platform's debug server and for the runtime (the targets) it serves.
package standin;

import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.debug.core.runtime.client.RuntimeDebugEvent;
import com._1c.g5.v8.dt.debug.core.runtime.client.RuntimeDebugEvent.Kind;
import com._1c.g5.v8.dt.debug.model.area.DebugAreaInfo;
import com._1c.g5.v8.dt.debug.model.base.data.AttachDebugUIResult;
import com._1c.g5.v8.dt.debug.model.base.data.BSLModuleIdInternal;
import com._1c.g5.v8.dt.debug.model.base.data.BSLModuleType;
import com._1c.g5.v8.dt.debug.model.base.data.DbgTargetStateInfo;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetId;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetType;
import com._1c.g5.v8.dt.debug.model.base.data.StackItemViewInfoData;
import com._1c.g5.v8.dt.debug.model.bsl.exceptions.CompileError;
import com._1c.g5.v8.dt.debug.model.bsl.exceptions.CompileException;
import com._1c.g5.v8.dt.debug.model.bsl.exceptions.RuntimeException;
import com._1c.g5.v8.dt.debug.model.calculations.BaseValueInfoData;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultBaseData;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultContextPropertyInfo;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultEnumAndColPropertyInfo;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultObjData;
import com._1c.g5.v8.dt.debug.model.calculations.PropInfoBaseData;
import com._1c.g5.v8.dt.debug.model.calculations.ViewInterface;
import com._1c.g5.v8.dt.debug.model.core.GenericException;
import com._1c.g5.v8.dt.debug.model.rte.info.CheckBPCondErrorInfo;
import com._1c.g5.v8.dt.debug.model.rte.info.ErrorViewInfoData;
import com._1c.g5.v8.dt.internal.debug.core.model.breakpoints.BslLineBreakpointInformation;
import com._1c.g5.v8.dt.internal.debug.core.model.breakpoints.BslModuleInformation;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Debug server on a loopback port ({@code DebugServer <port> [<password>|- [<version>]]}); the runtime plays these
 * commands from standard input or {@link #command(String)}, T and S naming a target and a session:
 * <pre>
 * start T S TYPE [AREA], end T, quit
 * line T (MODULE PROP LINE)+ (top first; MODULE: id, ext:EXT:id or external:id), raise T MESSAGE, compile T A|B
 * error MODULE PROP LINE TEXT, show Metadata.Name, set T PATH(A.B[0]{1}) VALUE(number, text, {}, [] or enum)
 * </pre>
 * start attaches T to the debuggers auto-attaching its type and area, tells them and answers T's UUID; line, raise
 * and compile answer suspended or running.
 */
public final class DebugServer
{
    private final HttpServer http;
    private final String password;
    private final String version;
    private final Map<UUID, Debugger> debuggers = new LinkedHashMap<>();
    private final Map<String, Target> targets = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();

    private DebugServer(int port, String password, String version) throws IOException
    {
        this.password = password;
        this.version = version;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server; a null password lets every debugger in. */
    public static DebugServer start(int port, String password, String version) throws IOException
    {
        return new DebugServer(port, password, version);
    }

    /** Runs a server with commands from standard input. */
    public static void main(String[] args) throws IOException
    {
        var server = start(Integer.parseInt(args[0]), args.length > 1 && !"-".equals(args[1]) ? args[1] : null,
            args.length > 2 ? args[2] : "8.3.24");
        var in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
        for (String line = in.readLine(); line != null; line = "quit".equals(line.trim()) ? null : in.readLine())
        {
            server.command(line).lines().forEach(System.out::println);
        }
    }

    /** @return the port the server listens on */
    public int getPort()
    {
        return http.getAddress().getPort();
    }

    /** Stops the server after the debuggers took their events (at most 5 s). */
    public void stop()
    {
        try
        {
            for (int i = 0; i < 100 && pending(); i++)
            {
                Thread.sleep(50);
            }
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        http.stop(1);
    }

    private synchronized boolean pending()
    {
        return debuggers.values().stream().anyMatch(d -> !d.events.isEmpty());
    }

    /** Runs a runtime command; answers "", a short text or "error: ...". */
    public String command(String line)
    {
        String[] words = line.trim().split("\\s+");
        try
        {
            if ("quit".equals(words[0]))
            {
                broadcast(Kind.TERMINATE, null);
                stop();
                return "";
            }
            return run(words, line.trim());
        }
        catch (Exception e)
        {
            return "error: " + e;
        }
    }

    private synchronized String run(String[] words, String line)
    {
        var t = words.length < 2 ? null : targets.get(uuid(words[1]));
        var d = t == null ? null : debuggers.values().stream()
            .filter(x -> x.attached.contains(t.id.getId())).findFirst().orElse(null);
        switch (words[0])
        {
            case "start" ->
            {
                var s = new Target();
                s.id = new DebugTargetId(uuid(words[1]), uuid(words[2]),
                    sessions.computeIfAbsent(words[2], k -> sessions.size() + 1), DebugTargetType.valueOf(words[3]));
                s.area = words.length > 4 ? words[4] : null;
                targets.put(s.id.getId(), s);
                debuggers.values().stream().filter(x -> x.autoTypes.contains(s.id.getTargetType())
                    && (x.autoAreas.contains(null) || x.autoAreas.contains(s.area))).forEach(x ->
                    {
                        x.attached.add(s.id.getId());
                        x.events.add(new RuntimeDebugEvent(Kind.TARGET_STARTED, s.id));
                    });
                return s.id.getId();
            }
            case "line" ->
            {
                t.stack = new ArrayList<>();
                for (int i = 2; i + 2 < words.length; i += 3)
                {
                    t.stack.add(new StackItemViewInfoData(module(words[i], words[i + 1]), Integer.valueOf(words[i + 2]),
                        (words[i] + ' ' + words[i + 1] + ' ' + words[i + 2]).getBytes(UTF_8)));
                }
                if (d == null)
                {
                    return "running";
                }
                var top = t.stack.get(0);
                var module = top.getModuleID();
                // Breakpoint conditions are never evaluated here: an empty condition or the text
                // true suspends, any other text reports a condition error, and while stepping
                // every line suspends; the platform instead evaluates the condition as a BSL
                // expression in the target.
                var condition = t.state.equals("stepping") ? "" : d.breakpoints.entrySet().stream()
                    .filter(e -> module.equals(new BSLModuleIdInternal(module.getType(), e.getKey().objectId(),
                        e.getKey().propertyId(), e.getKey().extensionName())))
                    .flatMap(e -> e.getValue().stream()).filter(b -> b.line() == top.getLineNo())
                    .map(b -> Objects.toString(b.condition(), "")).findFirst().orElse("false");
                if (condition.matches("|true"))
                {
                    suspend(d, t, Kind.SUSPENDED);
                }
                else if (!condition.equals("false"))
                {
                    suspend(d, t, Kind.CONDITION_ERROR).setConditionError(new CheckBPCondErrorInfo(module,
                        top.getLineNo(), new GenericException("Condition error: " + condition)));
                }
                return t.state;
            }
            case "raise", "compile" ->
            {
                var messages = List.of(line.split("\\s+", 3)[2].split(words[0].equals("raise") ? "\n" : "\\|"));
                if (d != null
                    && (d.exceptionMessages == null || messages.stream().anyMatch(d.exceptionMessages::contains)))
                {
                    suspend(d, t, Kind.SUSPENDED_BY_EXCEPTION).setException(words[0].equals("raise")
                        ? new RuntimeException("Runtime error", messages.get(0))
                        : new CompileException("Compile error", messages.stream().map(CompileError::new).toList()));
                }
                return t.state.equals("suspended") ? "suspended" : "running";
            }
            case "error" ->
            {
                byte[] text = line.split("\\s+", 5)[4].getBytes(UTF_8);
                var errors = List.of(new ErrorViewInfoData(module(words[1], words[2]), Integer.valueOf(words[3]), 0,
                    words[2], text, text));
                var e = broadcast(Kind.SHOW_ERROR, null);
                e.setTargets(List.of());
                e.setErrors(errors);
            }
            case "show" -> broadcast(Kind.SHOW_METADATA, null).setMetadataObjectName(words[1]);
            case "set" ->
            {
                var path = words[2].split("\\.|(?=[\\[{])");
                var n = t.vars;
                for (int i = 0; i < path.length; i++)
                {
                    Object segment = path[i].matches("[\\[{].*") ? Integer.valueOf(path[i].replaceAll("\\D", ""))
                        : path[i];
                    for (int j = 0; segment instanceof Integer k && j < k; j++)
                    {
                        n.children.putIfAbsent(j, new Node("{}"));
                    }
                    Node next = i + 1 < path.length ? n.children.get(segment) : new Node(line.split("\\s+", 4)[3]);
                    n.children.put(segment, n = next != null ? next
                        : new Node(path[i + 1].startsWith("[") ? "[]" : path[i + 1].startsWith("{") ? "enum" : "{}"));
                }
            }
            case "end" ->
            {
                targets.remove(t.id.getId());
                debuggers.values().stream().filter(x -> x.attached.remove(t.id.getId()))
                    .forEach(x -> x.events.add(new RuntimeDebugEvent(Kind.TARGET_QUIT, t.id)));
            }
            default -> throw new IllegalArgumentException(words[0]);
        }
        return "";
    }

    private synchronized RuntimeDebugEvent broadcast(Kind kind, DebugTargetId target)
    {
        var e = new RuntimeDebugEvent(kind, target);
        debuggers.values().forEach(d -> d.events.add(e));
        return e;
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        var body = new ByteArrayOutputStream();
        int status = 200;
        try (var in = new ObjectInputStream(exchange.getRequestBody()); var out = new ObjectOutputStream(body))
        {
            // Each request body is a Java-serialized argument array and the method is the last
            // path segment of the URI, unlike the platform's debug server, which exchanges XML
            // messages; any failure answers status 500 with the exception text.
            out.writeObject(call(exchange.getRequestURI().getPath().replaceAll(".*/", ""), (Object[])in.readObject()));
        }
        catch (Exception e)
        {
            status = 500;
            body.reset();
            body.writeBytes(e.toString().getBytes(UTF_8));
        }
        exchange.sendResponseHeaders(status, body.size());
        body.writeTo(exchange.getResponseBody());
        exchange.close();
    }

    @SuppressWarnings("unchecked")
    private synchronized Object call(String method, Object[] args)
    {
        var d = debuggers.get(args[0]);
        var t = args.length > 2 && args[2] instanceof DebugTargetId x ? targets.get(x.getId()) : null;
        Object answer = null;
        switch (method)
        {
            case "getVersion" -> answer = version;
            case "connect" ->
            {
                if (password != null && !password.equals(args[2]))
                {
                    return AttachDebugUIResult.CREDENTIALS_REQUIRED;
                }
                if (debuggers.values().stream().anyMatch(x -> x != d && x.alias.equals(args[1])))
                {
                    return AttachDebugUIResult.IB_IN_DEBUG;
                }
                debuggers.computeIfAbsent((UUID)args[0], k -> new Debugger((String)args[1]));
                return AttachDebugUIResult.REGISTERED;
            }
            case "disconnect" -> answer = debuggers.remove(args[0]) != null;
            case "ping" ->
            {
                answer = new ArrayList<>(d.events);
                d.events.clear();
            }
            case "getRuntimeDebugTargets" ->
                answer = targets.values().stream().filter(x -> args[2] == null || args[2].equals(x.area)).map(x -> x.id)
                    .toList();
            case "resume" ->
            {
                var resumed = targets.values().stream().filter(x -> x == t
                    || x.state.equals("suspended") && x.id.getSeanceId().equals(t.id.getSeanceId())).toList();
                resumed.forEach(x -> x.state = "running");
                answer = new ArrayList<>(resumed.stream().map(x -> new DbgTargetStateInfo(x.id)).toList());
            }
            case "getRuntimeTargetStackFrames" -> answer = t.stack;
            case "initSettings" -> answer = null;
            case "suspend" -> targets.values().stream()
                .filter(x -> !x.state.equals("suspended") && d.attached.contains(x.id.getId()))
                .forEach(x -> suspend(d, x, Kind.SUSPENDED).setCausedSuspension(false));
            case "setDebugAreas" -> d.areas = (List<DebugAreaInfo>)args[2];
            case "setAutoconnectDebugTargets" ->
            {
                d.autoAreas = (List<String>)args[2];
                d.autoTypes = (List<DebugTargetType>)args[3];
            }
            case "attachRuntimeDebugTargets" -> ((Collection<UUID>)args[2]).forEach(x -> d.attached.add(x.toString()));
            case "detachRuntimeDebugTargets" ->
                ((Collection<UUID>)args[2]).forEach(x -> d.attached.remove(x.toString()));
            case "setLineBreakpoints" ->
                d.breakpoints = (Map<BslModuleInformation, List<BslLineBreakpointInformation>>)args[2];
            case "setExceptionBreakpoints" ->
                d.exceptionMessages = (Boolean)args[2] ? (Collection<String>)args[3] : List.of();
            // A step only marks the target, so the next line command suspends whatever module or
            // depth it names, whereas a real step over or step out skips the lines inside called
            // procedures.
            case "stepInto", "stepOver", "stepReturn" -> t.state = "stepping";
            case "evaluate" ->
            {
                // Nothing is computed: the path's segments, with enum elements taken by index, are
                // looked up in the tree built by the set command, and a missing node gives a null
                // result; the platform evaluates the expression in the suspended target. The
                // answer is queued as an event for the next ping.
                var n = t.vars;
                for (Object segment : ((BslValuePath)args[4]).getSegments())
                {
                    n = n == null ? null
                        : n.children.get(segment instanceof BslValuePath.EnumElement e ? e.index() : segment);
                }
                var e = new RuntimeDebugEvent(Kind.EVALUATED, t.id);
                e.setRequestId((UUID)args[7]);
                e.setResult(n == null ? null : n.result((ViewInterface)args[5]));
                d.events.add(e);
            }
            default -> throw new IllegalArgumentException(method);
        }
        return answer;
    }

    private RuntimeDebugEvent suspend(Debugger d, Target t, Kind kind)
    {
        t.state = "suspended";
        var e = new RuntimeDebugEvent(kind, t.id);
        e.setStack(t.stack);
        e.setCausedSuspension(true);
        d.events.add(e);
        return e;
    }

    private static BSLModuleIdInternal module(String token, String propertyId)
    {
        var p = token.split(":");
        return new BSLModuleIdInternal(p.length == 3 ? BSLModuleType.EXTENSION_MODULE
            : p.length == 2 ? BSLModuleType.EXT_MD_MODULE : BSLModuleType.CONFIG_MODULE, p[p.length - 1], propertyId,
            p.length == 3 ? p[1] : null);
    }

    private static String uuid(String name)
    {
        // Target and session ids are name-based UUIDs of the names in the commands, so the same
        // name always gives the same id, whereas the platform assigns its own ids.
        return UUID.nameUUIDFromBytes(name.getBytes(UTF_8)).toString();
    }

    /** A registered debugger and its settings. */
    private static final class Debugger
    {
        final String alias;
        final Set<String> attached = new HashSet<>();
        final List<RuntimeDebugEvent> events = new ArrayList<>();
        Map<BslModuleInformation, List<BslLineBreakpointInformation>> breakpoints = Map.of();
        Collection<String> exceptionMessages = List.of();
        List<DebugAreaInfo> areas;
        List<String> autoAreas = List.of();
        List<DebugTargetType> autoTypes = List.of();

        Debugger(String alias)
        {
            this.alias = alias;
        }
    }

    /** A runtime target. */
    private static final class Target
    {
        DebugTargetId id;
        String area;
        final Node vars = new Node("{}");
        String state = "running";
        List<StackItemViewInfoData> stack = new ArrayList<>();
    }

    /** A value in a target's variable tree (keys: String for properties, Integer for elements). */
    private static final class Node
    {
        final String value;
        final Map<Object, Node> children = new LinkedHashMap<>();

        Node(String value)
        {
            this.value = value;
        }

        BaseValueInfoData info()
        {
            // Only Structure, Array, Enum, Number and String are reported, and the presentation is
            // the type name or the raw text, while the runtime reports each value's own type.
            String type = Map.of("{}", "Structure", "[]", "Array", "enum", "Enum").get(value);
            return new BaseValueInfoData(type != null ? type : value.matches("-?\\d+(\\.\\d+)?") ? "Number" : "String",
                (type != null ? type : value).getBytes(UTF_8), "{}".equals(value), "[]".equals(value),
                "enum".equals(value));
        }

        CalculationResultBaseData result(ViewInterface view)
        {
            var context = new ArrayList<>(children.keySet().stream().filter(String.class::isInstance).map(
                k -> new CalculationResultContextPropertyInfo(new PropInfoBaseData((String)k), children.get(k).info()))
                .toList());
            var elements = new ArrayList<>(children.keySet().stream().filter(Integer.class::isInstance)
                .map(k -> new CalculationResultEnumAndColPropertyInfo(children.get(k).info())).toList());
            return new CalculationResultBaseData(info(), new CalculationResultObjData(
                view == ViewInterface.CONTEXT ? context : null, view == ViewInterface.COLLECTION ? elements : null,
                view == ViewInterface.ENUM ? elements : null));
        }
    }
}
