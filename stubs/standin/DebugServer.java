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
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Debug server on a loopback port; the runtime is played by commands, one per line on standard input or
 * through {@link #command(String)}. Usage: {@code DebugServer <port> [<password>|- [<version>]]}.
 * <pre>
 * start T S TYPE [AREA]       target T of session S (TYPE: CLIENT, SERVER...) starts; answers its UUID
 * line T (MODULE PROP LINE)+  T runs a line with that stack, top first; MODULE: objectId,
 *                             ext:EXTENSION:objectId or external:objectId; answers suspended|running
 * raise T MESSAGE             T raises an exception; answers suspended|running
 * compile T MSG1|MSG2         T fails to compile; answers suspended|running
 * error MODULE PROP LINE TEXT an error is to be shown
 * show Metadata.Name          a metadata object is to be shown
 * set T PATH VALUE            a variable of T (PATH like Doc.Lines[0].Qty, {i} an enum element);
 *                             VALUE: number or text, {} structure, [] array, enum
 * end T                       T ends
 * quit                        debuggers get TERMINATE and the server stops
 * </pre>
 * Targets and sessions get {@code UUID.nameUUIDFromBytes(name)}. End of input leaves the server running.
 */
public final class DebugServer
{
    private static final String RUNNING = "running";
    private static final String SUSPENDED = "suspended";
    private static final Pattern SEGMENT = Pattern.compile("[^.\\[{]+|\\[\\d+]|\\{\\d+}");

    private final HttpServer http;
    private final String password;
    private final String version;
    private final Map<UUID, Debugger> debuggers = new LinkedHashMap<>();
    private final Map<String, Target> targets = new LinkedHashMap<>();
    private final List<String> sessions = new ArrayList<>();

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
        DebugServer server = start(Integer.parseInt(args[0]), args.length > 1 && !"-".equals(args[1]) ? args[1] : null,
            args.length > 2 ? args[2] : "8.3.24");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine())
        {
            String answer = server.command(line);
            if (!answer.isEmpty())
            {
                System.out.println(answer);
            }
            if ("quit".equals(line.trim()))
            {
                return;
            }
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
        long end = System.currentTimeMillis() + 5000;
        while (pending() && System.currentTimeMillis() < end)
        {
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException e)
            {
                break;
            }
        }
        http.stop(1);
    }

    private synchronized boolean pending()
    {
        return debuggers.values().stream().anyMatch(d -> !d.events.isEmpty());
    }

    /** Runs a runtime command; answers "" or a short text (an error as "error: ..."). */
    public String command(String line)
    {
        String[] w = line.trim().split("\\s+");
        try
        {
            if ("quit".equals(w[0]))
            {
                broadcast(new RuntimeDebugEvent(Kind.TERMINATE, null));
                stop();
                return "";
            }
            return run(w, line.trim());
        }
        catch (RuntimeException e)
        {
            return "error: " + e;
        }
    }

    private synchronized String run(String[] w, String line)
    {
        Target t = w[0].equals("start") || w.length < 2 ? null : targets.get(uuid(w[1]));
        Debugger d = t == null ? null : debuggers.values().stream()
            .filter(x -> x.attached.contains(t.id.getId())).findFirst().orElse(null);
        switch (w[0])
        {
            case "start" ->
            {
                if (!sessions.contains(w[2]))
                {
                    sessions.add(w[2]);
                }
                Target s = new Target(new DebugTargetId(uuid(w[1]), uuid(w[2]), sessions.indexOf(w[2]) + 1,
                    DebugTargetType.valueOf(w[3])), w.length > 4 ? w[4] : null);
                targets.put(s.id.getId(), s);
                for (Debugger x : debuggers.values())
                {
                    if (x.autoTypes.contains(s.id.getTargetType())
                        && (x.autoAreas.contains(null) || x.autoAreas.contains(s.area)))
                    {
                        x.attached.add(s.id.getId());
                    }
                    x.events.add(new RuntimeDebugEvent(Kind.TARGET_STARTED, s.id));
                }
                return s.id.getId();
            }
            case "line" ->
            {
                t.stack = new ArrayList<>();
                for (int i = 2; i + 2 < w.length; i += 3)
                {
                    t.stack.add(new StackItemViewInfoData(module(w[i], w[i + 1]), Integer.valueOf(w[i + 2]),
                        (w[i] + ' ' + w[i + 1] + ' ' + w[i + 2]).getBytes(UTF_8)));
                }
                if (d == null)
                {
                    return RUNNING;
                }
                StackItemViewInfoData top = t.stack.get(0);
                String condition = t.stepping ? null : condition(d, top.getModuleID(), top.getLineNo());
                if (t.stepping || "".equals(condition) || "true".equals(condition))
                {
                    suspend(d, t, Kind.SUSPENDED, true);
                }
                else if (condition != null && !condition.equals("false"))
                {
                    suspend(d, t, Kind.CONDITION_ERROR, true).setConditionError(new CheckBPCondErrorInfo(
                        top.getModuleID(), top.getLineNo(), new GenericException("Condition error: " + condition)));
                }
                return t.state;
            }
            case "raise", "compile" ->
            {
                List<String> messages = Arrays.asList(tail(line, 3).split(w[0].equals("raise") ? "\n" : "\\|"));
                if (d != null && d.stopOnExceptions
                    && (d.exceptionMessages == null || messages.stream().anyMatch(d.exceptionMessages::contains)))
                {
                    suspend(d, t, Kind.SUSPENDED_BY_EXCEPTION, true).setException(w[0].equals("raise")
                        ? new com._1c.g5.v8.dt.debug.model.bsl.exceptions.RuntimeException("Runtime error",
                            messages.get(0))
                        : new CompileException("Compile error", messages.stream().map(CompileError::new).toList()));
                }
                return t.state;
            }
            case "error" ->
            {
                RuntimeDebugEvent e = new RuntimeDebugEvent(Kind.SHOW_ERROR, null);
                e.setTargets(List.of());
                e.setErrors(List.of(new ErrorViewInfoData(module(w[1], w[2]), Integer.valueOf(w[3]), 0, w[2],
                    tail(line, 5).getBytes(UTF_8), tail(line, 5).getBytes(UTF_8))));
                broadcast(e);
            }
            case "show" ->
            {
                RuntimeDebugEvent e = new RuntimeDebugEvent(Kind.SHOW_METADATA, null);
                e.setMetadataObjectName(w[1]);
                broadcast(e);
            }
            case "set" ->
            {
                List<String> path = new ArrayList<>();
                Matcher m = SEGMENT.matcher(w[2]);
                while (m.find())
                {
                    path.add(m.group());
                }
                Node n = t.vars;
                for (int i = 0; i < path.size(); i++)
                {
                    Object segment = segment(path.get(i));
                    Node next = i == path.size() - 1 ? new Node(tail(line, 4)) : n.child(segment);
                    char c = i == path.size() - 1 ? '.' : path.get(i + 1).charAt(0);
                    n = n.put(segment, next != null ? next : new Node(c == '[' ? "[]" : c == '{' ? "enum" : "{}"));
                }
            }
            case "end" ->
            {
                targets.remove(t.id.getId());
                for (Debugger x : debuggers.values())
                {
                    if (x.attached.remove(t.id.getId()))
                    {
                        x.events.add(new RuntimeDebugEvent(Kind.TARGET_QUIT, t.id));
                    }
                }
            }
            default -> throw new IllegalArgumentException(w[0]);
        }
        return "";
    }

    private synchronized void broadcast(RuntimeDebugEvent event)
    {
        debuggers.values().forEach(d -> d.events.add(event));
    }

    private static Object segment(String token)
    {
        return token.matches("[\\[{].*") ? (Object)Integer.valueOf(token.substring(1, token.length() - 1)) : token;
    }

    private static String tail(String line, int words)
    {
        return line.split("\\s+", words)[words - 1];
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        int status = 200;
        byte[] body;
        try (ObjectInputStream in = new ObjectInputStream(exchange.getRequestBody()))
        {
            String path = exchange.getRequestURI().getPath();
            Object answer = call(path.substring(path.lastIndexOf('/') + 1), (Object[])in.readObject());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes))
            {
                out.writeObject(answer);
            }
            body = bytes.toByteArray();
        }
        catch (Exception e)
        {
            status = 500;
            body = e.toString().getBytes(UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    @SuppressWarnings("unchecked")
    private synchronized Object call(String method, Object[] a)
    {
        UUID id = (UUID)a[0];
        Debugger d = debuggers.get(id);
        Target t = a.length > 2 && a[2] instanceof DebugTargetId target ? targets.get(target.getId()) : null;
        switch (method)
        {
            case "getVersion" ->
            {
                return version;
            }
            case "connect" ->
            {
                if (password != null && !password.equals(a[2]))
                {
                    return AttachDebugUIResult.CREDENTIALS_REQUIRED;
                }
                if (debuggers.entrySet().stream()
                    .anyMatch(e -> !e.getKey().equals(id) && e.getValue().alias.equals(a[1])))
                {
                    return AttachDebugUIResult.IB_IN_DEBUG;
                }
                debuggers.computeIfAbsent(id, k -> new Debugger((String)a[1]));
                return AttachDebugUIResult.REGISTERED;
            }
            case "disconnect" ->
            {
                return debuggers.remove(id) != null;
            }
            case "ping" ->
            {
                List<RuntimeDebugEvent> events = new ArrayList<>(d.events);
                d.events.clear();
                return events;
            }
            case "getRuntimeDebugTargets" ->
            {
                return targets.values().stream().filter(x -> a[2] == null || a[2].equals(x.area)).map(x -> x.id)
                    .toList();
            }
            case "resume" ->
            {
                ArrayList<DbgTargetStateInfo> resumed = new ArrayList<>();
                for (Target x : targets.values())
                {
                    if (x == t || SUSPENDED.equals(x.state) && x.id.getSeanceId().equals(t.id.getSeanceId()))
                    {
                        x.state = RUNNING;
                        x.stepping = false;
                        resumed.add(new DbgTargetStateInfo(x.id));
                    }
                }
                return resumed;
            }
            case "getRuntimeTargetStackFrames" ->
            {
                return t.stack;
            }
            case "initSettings" -> d.stopOnErrors = (Boolean)a[2];
            case "suspend" ->
            {
                for (Target x : targets.values())
                {
                    if (RUNNING.equals(x.state) && d.attached.contains(x.id.getId()))
                    {
                        suspend(d, x, Kind.SUSPENDED, false);
                    }
                }
            }
            case "setDebugAreas" -> d.areas = (List<DebugAreaInfo>)a[2];
            case "setAutoconnectDebugTargets" ->
            {
                d.autoAreas = (List<String>)a[2];
                d.autoTypes = (List<DebugTargetType>)a[3];
            }
            case "attachRuntimeDebugTargets" -> ((Collection<UUID>)a[2]).forEach(x -> d.attached.add(x.toString()));
            case "detachRuntimeDebugTargets" -> ((Collection<UUID>)a[2]).forEach(x -> d.attached.remove(x.toString()));
            case "setLineBreakpoints" ->
                d.breakpoints = (Map<BslModuleInformation, List<BslLineBreakpointInformation>>)a[2];
            case "setExceptionBreakpoints" ->
            {
                d.stopOnExceptions = (Boolean)a[2];
                d.exceptionMessages = (Collection<String>)a[3];
            }
            case "stepInto", "stepOver", "stepReturn" ->
            {
                t.state = RUNNING;
                t.stepping = true;
            }
            case "evaluate" ->
            {
                Node n = t.vars;
                for (Object segment : ((BslValuePath)a[4]).getSegments())
                {
                    n = n == null ? null
                        : n.child(segment instanceof BslValuePath.EnumElement e ? e.index() : segment);
                }
                RuntimeDebugEvent e = new RuntimeDebugEvent(Kind.EVALUATED, t.id);
                e.setRequestId((UUID)a[7]);
                e.setResult(n == null ? null : n.result((ViewInterface)a[5]));
                d.events.add(e);
            }
            default -> throw new IllegalArgumentException(method);
        }
        return null;
    }

    private RuntimeDebugEvent suspend(Debugger d, Target t, Kind kind, boolean caused)
    {
        t.state = SUSPENDED;
        t.stepping = false;
        RuntimeDebugEvent e = new RuntimeDebugEvent(kind, t.id);
        e.setStack(t.stack);
        e.setCausedSuspension(caused);
        d.events.add(e);
        return e;
    }

    private static String condition(Debugger d, BSLModuleIdInternal module, int line)
    {
        for (Map.Entry<BslModuleInformation, List<BslLineBreakpointInformation>> e : d.breakpoints.entrySet())
        {
            BslModuleInformation m = e.getKey();
            if (m.getObjectId().equals(module.getObjectID()) && m.getPropertyId().equals(module.getPropertyID())
                && Objects.equals(m.getExtensionName(), module.getExtensionName()))
            {
                for (BslLineBreakpointInformation b : e.getValue())
                {
                    if (b.getLine() == line)
                    {
                        return b.getCondition() == null ? "" : b.getCondition();
                    }
                }
            }
        }
        return null;
    }

    private static BSLModuleIdInternal module(String token, String propertyId)
    {
        String[] p = token.split(":");
        return p.length == 3 ? new BSLModuleIdInternal(BSLModuleType.EXTENSION_MODULE, p[2], propertyId, p[1])
            : p.length == 2 ? new BSLModuleIdInternal(BSLModuleType.EXT_MD_MODULE, p[1], propertyId, null)
            : new BSLModuleIdInternal(BSLModuleType.CONFIG_MODULE, token, propertyId, null);
    }

    private static String uuid(String name)
    {
        return UUID.nameUUIDFromBytes(name.getBytes(UTF_8)).toString();
    }

    /** A registered debugger and its settings. */
    private static final class Debugger
    {
        private final String alias;
        private final Set<String> attached = new HashSet<>();
        private final List<RuntimeDebugEvent> events = new ArrayList<>();
        private Map<BslModuleInformation, List<BslLineBreakpointInformation>> breakpoints = Map.of();
        private boolean stopOnExceptions;
        private boolean stopOnErrors;
        private Collection<String> exceptionMessages;
        private List<DebugAreaInfo> areas;
        private List<String> autoAreas = Collections.emptyList();
        private List<DebugTargetType> autoTypes = Collections.emptyList();

        private Debugger(String alias)
        {
            this.alias = alias;
        }
    }

    /** A runtime target. */
    private static final class Target
    {
        private final DebugTargetId id;
        private final String area;
        private final Node vars = new Node("{}");
        private String state = RUNNING;
        private boolean stepping;
        private List<StackItemViewInfoData> stack = new ArrayList<>();

        private Target(DebugTargetId id, String area)
        {
            this.id = id;
            this.area = area;
        }
    }

    /** A value of a target's variable tree. */
    private static final class Node
    {
        private final String value;
        private final Map<String, Node> props = new LinkedHashMap<>();
        private final List<Node> items = new ArrayList<>();

        private Node(String value)
        {
            this.value = value;
        }

        private Node child(Object segment)
        {
            return segment instanceof String name ? props.get(name)
                : (Integer)segment < items.size() ? items.get((Integer)segment) : null;
        }

        private Node put(Object segment, Node node)
        {
            if (segment instanceof String name)
            {
                props.put(name, node);
            }
            else
            {
                while (items.size() <= (Integer)segment)
                {
                    items.add(new Node("{}"));
                }
                items.set((Integer)segment, node);
            }
            return node;
        }

        private BaseValueInfoData info()
        {
            String type = switch (value)
            {
                case "{}" -> "Structure";
                case "[]" -> "Array";
                case "enum" -> "Enum";
                default -> value.matches("-?\\d+(\\.\\d+)?") ? "Number" : "String";
            };
            return new BaseValueInfoData(type, (value.matches("\\{}|\\[]|enum") ? type : value).getBytes(UTF_8),
                "{}".equals(value), "[]".equals(value), "enum".equals(value));
        }

        private CalculationResultBaseData result(ViewInterface view)
        {
            List<CalculationResultContextPropertyInfo> context = new ArrayList<>();
            props.forEach((k, v) -> context.add(new CalculationResultContextPropertyInfo(new PropInfoBaseData(k),
                v.info())));
            List<CalculationResultEnumAndColPropertyInfo> elements = new ArrayList<>();
            items.forEach(v -> elements.add(new CalculationResultEnumAndColPropertyInfo(v.info())));
            return new CalculationResultBaseData(info(), new CalculationResultObjData(
                view == ViewInterface.CONTEXT ? context : null, view == ViewInterface.COLLECTION ? elements : null,
                view == ViewInterface.ENUM ? elements : null));
        }
    }
}
