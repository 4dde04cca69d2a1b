/*
 * Turns each debug client operation into one POST to url + "/" + the operation name. The body is a
 * Java-serialized Object[] holding the debugger id, the infobase alias and then the call's
 * arguments, and a 200 reply body is deserialized as the result. configure sets the URL, id and
 * alias that all later calls send, so it must run before those calls; until then the first two
 * array slots are null. dispose drops the URL. getVersion alone adds a check of its own, rejecting
 * servers older than OLDEST_VERSION.
 */
package com._1c.g5.v8.dt.internal.debug.core.runtime.client;

import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.debug.core.runtime.client.IRuntimeDebugClient;
import com._1c.g5.v8.dt.debug.core.runtime.client.RuntimeDebugClientException;
import com._1c.g5.v8.dt.debug.core.runtime.client.RuntimeDebugEvent;
import com._1c.g5.v8.dt.debug.core.runtime.client.UnsupportedDebugServerException;
import com._1c.g5.v8.dt.debug.core.runtime.version.IDebugServerVersion;
import com._1c.g5.v8.dt.debug.model.area.DebugAreaInfo;
import com._1c.g5.v8.dt.debug.model.base.data.AttachDebugUIResult;
import com._1c.g5.v8.dt.debug.model.base.data.DbgTargetStateInfo;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetId;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetType;
import com._1c.g5.v8.dt.debug.model.base.data.StackItemViewInfoData;
import com._1c.g5.v8.dt.debug.model.calculations.ViewInterface;
import com._1c.g5.v8.dt.internal.debug.core.model.breakpoints.BslLineBreakpointInformation;
import com._1c.g5.v8.dt.internal.debug.core.model.breakpoints.BslModuleInformation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

/** Debug server client that sends each call as one HTTP POST of Java-serialized arguments. */
public class RuntimeDebugHttpClient
    implements IRuntimeDebugClient
{
    /**
     * Lowest accepted server version as numeric parts, compared part by part with Arrays.compare.
     */
    private static final int[] OLDEST_VERSION = { 8, 3, 10 };

    /**
     * One HttpClient per instance with a 5 second connect timeout; each request also carries its
     * own 30 second timeout.
     */
    private final HttpClient http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();

    private String url;

    /**
     * Null until configure; sent as the first element of every call.
     */
    private UUID debuggerId;

    /**
     * Null until configure; sent as the second element of every call.
     */
    private String infobaseAlias;

    /** Creates the client of the debug server at the URL. */
    public RuntimeDebugHttpClient(String debugServerUrl)
    {
        url = debugServerUrl;
    }

    /** @return the server's version; {@link UnsupportedDebugServerException} when older than 8.3.10 */
    public IDebugServerVersion getVersion() throws RuntimeDebugClientException
    {
        String version = call("getVersion"); //$NON-NLS-1$
        if (Arrays.compare(Arrays.stream(version.split("\\.")).mapToInt(Integer::parseInt).toArray(), //$NON-NLS-1$
            OLDEST_VERSION) < 0)
        {
            throw new UnsupportedDebugServerException(version);
        }
        // The returned version object simply returns the raw version string.
        return () -> version;
    }

    @Override
    public void configure(String debugServerUrl, UUID debuggerId, String infobaseAlias)
    {
        // Replaces the URL given to the constructor.
        url = debugServerUrl;
        this.debuggerId = debuggerId;
        this.infobaseAlias = infobaseAlias;
    }

    @Override
    public AttachDebugUIResult connect(String password) throws RuntimeDebugClientException
    {
        // The cast to the declared return type happens here at the caller, so a reply of another
        // class fails with ClassCastException outside call's catch.
        return call("connect", password); //$NON-NLS-1$
    }

    @Override
    public void initSettings(boolean stopOnErrors) throws RuntimeDebugClientException
    {
        call("initSettings", stopOnErrors); //$NON-NLS-1$
    }

    @Override
    public boolean disconnect() throws RuntimeDebugClientException
    {
        return call("disconnect"); //$NON-NLS-1$
    }

    @Override
    public void dispose()
    {
        url = null;
    }

    @Override
    public void suspend() throws RuntimeDebugClientException
    {
        call("suspend"); //$NON-NLS-1$
    }

    @Override
    public List<DebugTargetId> getRuntimeDebugTargets(String debugAreaName) throws RuntimeDebugClientException
    {
        return call("getRuntimeDebugTargets", debugAreaName); //$NON-NLS-1$
    }

    @Override
    public void setDebugAreas(List<DebugAreaInfo> areas) throws RuntimeDebugClientException
    {
        call("setDebugAreas", areas); //$NON-NLS-1$
    }

    @Override
    public void setAutoconnectDebugTargets(List<String> debugAreaNames, List<DebugTargetType> targetTypes)
        throws RuntimeDebugClientException
    {
        call("setAutoconnectDebugTargets", debugAreaNames, targetTypes); //$NON-NLS-1$
    }

    @Override
    public void attachRuntimeDebugTargets(Collection<UUID> targets) throws RuntimeDebugClientException
    {
        call("attachRuntimeDebugTargets", targets); //$NON-NLS-1$
    }

    @Override
    public void detachRuntimeDebugTargets(Collection<UUID> targets) throws RuntimeDebugClientException
    {
        call("detachRuntimeDebugTargets", targets); //$NON-NLS-1$
    }

    @Override
    public void setLineBreakpoints(Map<BslModuleInformation, List<BslLineBreakpointInformation>> breakpoints)
        throws RuntimeDebugClientException
    {
        call("setLineBreakpoints", breakpoints); //$NON-NLS-1$
    }

    @Override
    public void setExceptionBreakpoints(boolean stopOnExceptions, Collection<String> exceptionMessages)
        throws RuntimeDebugClientException
    {
        call("setExceptionBreakpoints", stopOnExceptions, exceptionMessages); //$NON-NLS-1$
    }

    @Override
    public List<DbgTargetStateInfo> resume(DebugTargetId target) throws RuntimeDebugClientException
    {
        return call("resume", target); //$NON-NLS-1$
    }

    @Override
    public void stepInto(DebugTargetId target) throws RuntimeDebugClientException
    {
        call("stepInto", target); //$NON-NLS-1$
    }

    @Override
    public void stepOver(DebugTargetId target) throws RuntimeDebugClientException
    {
        call("stepOver", target); //$NON-NLS-1$
    }

    @Override
    public void stepReturn(DebugTargetId target) throws RuntimeDebugClientException
    {
        call("stepReturn", target); //$NON-NLS-1$
    }

    @Override
    public List<StackItemViewInfoData> getRuntimeTargetStackFrames(DebugTargetId target)
        throws RuntimeDebugClientException
    {
        return call("getRuntimeTargetStackFrames", target); //$NON-NLS-1$
    }

    @Override
    public List<RuntimeDebugEvent> ping() throws RuntimeDebugClientException
    {
        return call("ping"); //$NON-NLS-1$
    }

    @Override
    public void evaluate(DebugTargetId target, int frameLevel, BslValuePath path, ViewInterface viewInterface,
        UUID expressionUuid, UUID requestId) throws RuntimeDebugClientException
    {
        call("evaluate", target, frameLevel, path, viewInterface, expressionUuid, requestId); //$NON-NLS-1$
    }

    @SuppressWarnings("unchecked")
    private <T> T call(String method, Object... args) throws RuntimeDebugClientException
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Closing the stream flushes the object data into bytes before toByteArray reads it.
            try (ObjectOutputStream out = new ObjectOutputStream(bytes))
            {
                // Example: evaluate sends [debuggerId, infobaseAlias, target, frameLevel, path,
                // viewInterface, expressionUuid, requestId], with frameLevel boxed; every argument
                // must be Serializable, such as the breakpoint records.
                out.writeObject(Stream.concat(Stream.of(debuggerId, infobaseAlias), Stream.of(args)).toArray());
            }
            HttpResponse<byte[]> response = http.send(HttpRequest.newBuilder(URI.create(url + '/' + method))
                .timeout(Duration.ofSeconds(30)).POST(HttpRequest.BodyPublishers.ofByteArray(bytes.toByteArray()))
                .build(), HttpResponse.BodyHandlers.ofByteArray());
            if (response.statusCode() != 200)
            {
                // A non-200 body is not deserialized; it is read as UTF-8 text and becomes the
                // exception message.
                throw new RuntimeDebugClientException(new String(response.body(), StandardCharsets.UTF_8));
            }
            // Every reply is deserialized as one object, including those of calls whose callers
            // ignore the result.
            return (T)new ObjectInputStream(new ByteArrayInputStream(response.body())).readObject();
        }
        catch (IOException | ClassNotFoundException | InterruptedException | RuntimeException e)
        {
            if (e instanceof InterruptedException)
            {
                // Restores the interrupt flag that catching InterruptedException cleared, so code
                // further up can still see the interruption.
                Thread.currentThread().interrupt();
            }
            // Every failure, runtime ones included, reaches callers as RuntimeDebugClientException
            // with the cause's toString as message.
            throw new RuntimeDebugClientException(e.toString(), e);
        }
    }
}
