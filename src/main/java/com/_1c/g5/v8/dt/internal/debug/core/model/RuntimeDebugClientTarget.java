/*
 * Presents a debug-server connection to the Eclipse debug framework as a single debug target. Each
 * runtime debug target reported by the server becomes a thread, and threads are grouped by
 * session. connect() retries configuring and connecting the runtime client until the server
 * answers REGISTERED or ten seconds pass, then init() starts an event dispatcher that calls back
 * into the handle* methods for suspensions, target start and stop, error and metadata requests,
 * and termination. Breakpoint manager callbacks keep the installed breakpoint set and push the
 * whole line or exception breakpoint list to the server on every change. The volatile state field,
 * the breakpoint set and the copy-on-write thread and group lists are shared by these paths, and
 * runtimeClient must have been set by connect() before most other methods are called.
 */
package com._1c.g5.v8.dt.internal.debug.core.model;

import com._1c.g5.v8.dt.bm.index.emf.IBmEmfIndexManager;
import com._1c.g5.v8.dt.bm.index.emf.IBmEmfIndexProvider;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.core.platform.IConfigurationProject;
import com._1c.g5.v8.dt.core.platform.IDependentProject;
import com._1c.g5.v8.dt.core.platform.IExtensionProject;
import com._1c.g5.v8.dt.core.platform.IExternalObjectProject;
import com._1c.g5.v8.dt.core.platform.IV8Project;
import com._1c.g5.v8.dt.core.platform.IV8ProjectManager;
import com._1c.g5.v8.dt.debug.core.model.BslModuleReference;
import com._1c.g5.v8.dt.debug.core.model.IBslModuleLocator;
import com._1c.g5.v8.dt.debug.core.model.IBslVariableFactory;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugClientTarget;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugTargetThread;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeEventDispatcher;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeEventProcessor;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslBreakpoint;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslBreakpointListener;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslExceptionBreakpoint;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslLineBreakpoint;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslRunToLineBreakpoint;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationEngine;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValueFactory;
import com._1c.g5.v8.dt.debug.core.runtime.client.IRuntimeDebugClient;
import com._1c.g5.v8.dt.debug.core.runtime.client.IRuntimeDebugClientProvider;
import com._1c.g5.v8.dt.debug.core.runtime.client.RuntimeDebugClientException;
import com._1c.g5.v8.dt.debug.core.runtime.client.UnsupportedDebugServerException;
import com._1c.g5.v8.dt.debug.core.runtime.version.IDebugServerVersion;
import com._1c.g5.v8.dt.debug.model.area.DebugAreaInfo;
import com._1c.g5.v8.dt.debug.model.base.data.AttachDebugUIResult;
import com._1c.g5.v8.dt.debug.model.base.data.BSLModuleIdInternal;
import com._1c.g5.v8.dt.debug.model.base.data.BSLModuleType;
import com._1c.g5.v8.dt.debug.model.base.data.DbgTargetStateInfo;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetId;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetType;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetTypeUtil;
import com._1c.g5.v8.dt.debug.model.base.data.StackItemViewInfoData;
import com._1c.g5.v8.dt.debug.model.bsl.exceptions.CompileError;
import com._1c.g5.v8.dt.debug.model.bsl.exceptions.CompileException;
import com._1c.g5.v8.dt.debug.model.core.GenericException;
import com._1c.g5.v8.dt.debug.model.rte.info.CheckBPCondErrorInfo;
import com._1c.g5.v8.dt.debug.model.rte.info.ErrorViewInfoData;
import com._1c.g5.v8.dt.internal.debug.core.DebugCorePlugin;
import com._1c.g5.v8.dt.internal.debug.core.model.breakpoints.BslBreakpointListenerManager;
import com._1c.g5.v8.dt.internal.debug.core.model.breakpoints.BslLineBreakpointInformation;
import com._1c.g5.v8.dt.internal.debug.core.model.breakpoints.BslModuleInformation;
import com._1c.g5.v8.dt.internal.debug.core.model.evaluation.RuntimeEvaluationEngine;
import com._1c.g5.v8.dt.internal.debug.core.runtime.client.RuntimeDebugHttpClient;
import com._1c.g5.v8.dt.metadata.ExternalPropertyManagerProvider;
import com._1c.g5.v8.dt.metadata.IExternalPropertyManager;
import com._1c.g5.v8.dt.metadata.mdclass.BasicForm;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;
import com._1c.g5.v8.dt.platform.services.core.dump.IExternalObjectDumpSupport;
import com.google.common.base.Preconditions;
import com.google.common.base.Stopwatch;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtext.naming.QualifiedName;
import org.eclipse.xtext.resource.IEObjectDescription;

/**
 * Runtime debug client target.
 *
 */
public class RuntimeDebugClientTarget extends RuntimeDebugElement
    implements IRuntimeDebugClientTarget, IRuntimeEventProcessor
{

    /**
     * Trace option.
     */
    public static final String TRACE_OPTION = "/trace/model"; //$NON-NLS-1$

    /**
     * Pause in milliseconds after a failed connection attempt in connect(); it is used as a timed
     * wait on this object's monitor rather than a sleep.
     */
    private static final int CONNECTION_ESTABLISH_WAITING_TIME = 500;
    /**
     * Total retry budget in milliseconds for connect(); with the 500 ms pause at most about 20
     * failing attempts fit, fewer when each attempt itself takes time.
     */
    private static final int CONNECTION_ESTABLISH_TIME_OUT = 10000;

    /**
     * Runtime debug client provider.
     */
    @Inject
    private IRuntimeDebugClientProvider runtimeDebugClientProvider;

    /**
     * BSL breakpoint listener manager.
     */
    @Inject
    private BslBreakpointListenerManager bslBreakpointListenerManager;

    /**
     * BSL variable factory.
     */
    @Inject
    private IBslVariableFactory variablesFactory;

    /**
     * BSL module locator.
     */
    @Inject
    private IBslModuleLocator moduleLocator;

    /**
     * BSL values factory.
     */
    @Inject
    private IBslValueFactory valuesFactory;

    /**
     * Debug areas persistence helper.
     */
    @Inject
    private DebugAreasPersistenceHelper debugAreasPersistence;

    /**
     * V8 project manager.
     */
    @Inject
    private IV8ProjectManager v8ProjectManager;

    /**
     * Dump generation support to EObject objects from module.
     */
    @Inject
    private IExternalObjectDumpSupport externalObjectDumpSupport;

    /**
     * Gives getModuleInformation the model of an external-object project so the external property
     * manager can resolve a module owner.
     */
    @Inject
    private IBmModelManager bmModelManager;

    /**
     * Source of the per-project EMF index that openMetadataObject searches by qualified metadata
     * name.
     */
    @Inject
    private IBmEmfIndexManager bmEmfIndexManager;

    /**
     * Injected as a provider so that createRuntimeEventDispatcher asks for the dispatcher at init
     * time, not at injection time.
     */
    @Inject
    private Provider<IRuntimeEventDispatcher> eventDispatcherProvider;

    /** Debug target threads. */
    private final Collection<RuntimeDebugTargetThread> threads;

    /** Session thread groups. */
    private final Collection<RuntimeSessionThreadGroup> threadGroups;

    /** Installed breakpoints. */
    private final Collection<IBslBreakpoint> breakpoints;

    /** Launch. */
    private final ILaunch launch;

    /** Debug event dispatcher. */
    private IRuntimeEventDispatcher eventDispatcher;

    /** Process. */
    private final IProcess process;

    /** Evaluation engine. */
    private IEvaluationEngine evaluationEngine;

    /** Runtime client. */
    private IRuntimeDebugClient runtimeClient;

    /** Project. */
    private IProject project;

    /** Name. */
    private String name;

    /** Debug area name. */
    private String debugAreaName;

    /** Debug targets to attach. */
    private List<DebugTargetType> debugTargetTypes;

    /** Debug server URL. */
    private String debugServerUrl;

    /** Debug server version. */
    private IDebugServerVersion debugServerVersion;

    /** Runtime version. */
    private ScriptVariant scriptVariant;

    /** Model target state. */
    private volatile State state;

    /** Run to line is currently running. */
    private boolean isRunningToLine;

    /**
     * Model target state.
     */
    protected static enum State
    {
        /**
         * NOT_STARTED until the first transition; suspended() sets SUSPENDED, resumed(),
         * resumeThread and detachRuntimeDebugTarget set RESUMED, the step methods set STEPPING,
         * checkTerminating sets TERMINATING and dispose ends with TERMINATED.
         */
        NOT_STARTED, SUSPENDED, RESUMED, TERMINATING, TERMINATED, STEPPING;
    }

    /**
     * Creates new instance.
     *
     * @param launch Launch.
     * @param process Process.
     * @param scriptVariant Runtime version.
     * @throws CoreException Error occurred.
     */
    @AssistedInject
    public RuntimeDebugClientTarget(@Assisted ILaunch launch, @Assisted IProcess process,
        @Assisted ScriptVariant scriptVariant) throws CoreException
    {
        // The superclass gets no target here because the target is this object itself, assigned to
        // the inherited target field just below.
        super(null);
        this.process = process;
        this.launch = launch;
        this.scriptVariant = scriptVariant;
        target = this;
        state = State.NOT_STARTED;
        // Copy-on-write lists let getThreads, getThread and detachRuntimeDebugTarget iterate a
        // snapshot while addThread and removeThread change the lists from event handling.
        threads = new CopyOnWriteArrayList<>();
        threadGroups = new CopyOnWriteArrayList<>();
        // A set, so installing the same breakpoint twice (for example breakpointChanged calling
        // breakpointAdded again) keeps a single entry.
        breakpoints = new HashSet<>();
    }

    @Override
    public ILaunch getLaunch()
    {
        return launch;
    }

    @Override
    public boolean canResume()
    {
        // Resuming the whole target is not offered; resumption goes per thread through
        // resumeThread.
        return false;
    }

    @Override
    public void resume() throws DebugException
    {
    }

    @Override
    public boolean canSuspend()
    {
        // Suspension is allowed in every non-terminated state except SUSPENDED, so RESUMED,
        // STEPPING and NOT_STARTED all qualify.
        return !isTerminated() && !isSuspended();
    }

    @Override
    public void suspend() throws DebugException
    {
        try
        {
            // After the server accepts the request, the target is marked suspended right away with
            // an UNSPECIFIED detail; per-thread stack frames arrive later through the handle*
            // callbacks.
            runtimeClient.suspend();
            suspended(DebugEvent.UNSPECIFIED);
        }
        catch (RuntimeDebugClientException e)
        {
            throw DebugCorePlugin.createDebugException(e);
        }
    }

    @Override
    public boolean isSuspended()
    {
        return state == State.SUSPENDED;
    }

    @Override
    public boolean canTerminate()
    {
        // Whether termination is possible follows the launched process alone, not the state field.
        return getProcess().canTerminate();
    }

    @Override
    public void terminate() throws DebugException
    {
        // checkTerminating atomically moves the state to TERMINATING; a second terminate() or one
        // racing handleTerminate() returns here, so the server is disconnected and resources
        // disposed only once.
        if (!checkTerminating())
        {
            return;
        }

        // The pre-terminate event goes out before the dispatcher is stopped and the client
        // disconnected.
        firePreTerminateEvent();
        if (eventDispatcher != null)
        {
            // Stopping the dispatcher first keeps server events from being handled while the
            // client disconnects; dispose() stops it again, which the null check here does not
            // guard against repeating.
            eventDispatcher.stop();
        }
        try
        {
            DebugCorePlugin.trace(TRACE_OPTION,
                MessageFormat.format("Disconnecting from debug server with URL \"{0}\"...", debugServerUrl)); //$NON-NLS-1$

            // A false result from disconnect is reported as a DebugException, but the finally
            // block still disposes, so the target ends TERMINATED either way.
            if (!runtimeClient.disconnect())
            {
                throw DebugCorePlugin
                    .createDebugException(Messages.RuntimeDebugClientTarget_Failed_to_disconnect_from_1C_Enterprise_debug_server, null);
            }
        }
        catch (RuntimeDebugClientException e)
        {
            throw DebugCorePlugin
                .createDebugException(Messages.RuntimeDebugClientTarget_Debug_client_was_not_terminated_properly, e);
        }
        finally
        {
            // Runs even when disconnecting failed: it releases the client and engine, unregisters
            // the breakpoint listener and terminates the process.
            dispose();
        }
    }

    @Override
    public boolean isTerminated()
    {
        // Termination is judged by the process, so during terminate() the state can be TERMINATING
        // while this still returns false.
        return getProcess().isTerminated();
    }

    @Override
    public boolean canDisconnect()
    {
        return false;
    }

    @Override
    public void disconnect() throws DebugException
    {
    }

    @Override
    public boolean isDisconnected()
    {
        return false;
    }

    @Override
    public boolean canConfigure()
    {
        // Debug areas can be configured for as long as the process runs.
        return !isTerminated();
    }

    @Override
    public String getDebugAreaName()
    {
        return debugAreaName;
    }

    @Override
    public void configureDebugArea(DebugAreaInfo area)
        throws DebugException
    {
        try
        {
            // A null area clears the current area; the null name is then both persisted and passed
            // to the server as the area filter.
            debugAreaName = area == null ? null : area.getName();

            // The name is persisted before the server is queried, so a failing server call still
            // leaves the new current area saved.
            debugAreasPersistence.saveCurrentDebugArea(getProject(), debugAreaName);

            // Every target the server lists for the area gets a thread in DISCONNECTED state
            // unless one with that id already exists; existing threads are left as they are and
            // threads not listed are not removed.
            List<DebugTargetId> targets = runtimeClient.getRuntimeDebugTargets(debugAreaName);
            for (DebugTargetId target : targets)
            {
                if (getThread(target) == null)
                {
                    addThread(new RuntimeDebugTargetThread(this, target, RuntimeDebugTargetThread.State.DISCONNECTED));
                    // One change event is fired per newly added thread, none when every target was
                    // already known.
                    fireChangeEvent(DebugEvent.CONTENT);
                }
            }
        }
        catch (CoreException e)
        {
            throw new DebugException(e.getStatus());
        }
        catch (RuntimeDebugClientException e)
        {
            throw DebugCorePlugin.createDebugException(e);
        }
    }

    @Override
    public List<DebugAreaInfo> getDebugAreas() throws DebugException
    {
        try
        {
            IProject project = getProject();
            if (project != null)
            {
                // Areas come from project persistence, not from the server.
                return debugAreasPersistence.loadDebugAreas(project);
            }
            else
            {
                // Without a project an empty, modifiable list is returned rather than null.
                return Lists.newArrayList();
            }

        }
        catch (CoreException e)
        {
            throw new DebugException(e.getStatus());
        }
    }

    @Override
    public void setDebugAreas(List<DebugAreaInfo> areas)
        throws DebugException
    {
        try
        {
            // The server receives the areas first; they are persisted only if that call succeeded
            // and a project is available.
            runtimeClient.setDebugAreas(areas);

            IProject project = getProject();
            if (project != null)
            {
                debugAreasPersistence.saveDebugAreas(project, areas);
            }
        }
        catch (CoreException e)
        {
            throw new DebugException(e.getStatus());
        }
        catch (RuntimeDebugClientException e)
        {
            throw DebugCorePlugin.createDebugException(e);
        }
    }

    @Override
    public void setAutoconnectDebugTargets(List<DebugTargetType> debugTargets)
        throws DebugException
    {
        try
        {
            // Stored before the server call, so getAutoconnectDebugTargets reports the new list
            // even if the server rejects it.
            debugTargetTypes = debugTargets;

            // Auto-attach is requested only for the current debug area, passed as a one-element
            // list that may hold null.
            runtimeClient.setAutoconnectDebugTargets(Lists.newArrayList(debugAreaName), debugTargets);
            debugAreasPersistence.saveAutoattachTargets(getProject(), debugTargets);
        }
        catch (CoreException e)
        {
            throw new DebugException(e.getStatus());
        }
        catch (RuntimeDebugClientException e)
        {
            throw DebugCorePlugin.createDebugException(e);
        }
    }

    @Override
    public List<DebugTargetType> getAutoconnectDebugTargets()
        throws DebugException
    {
        // Returns a copy so callers cannot modify the stored list.
        return Lists.newArrayList(debugTargetTypes);
    }

    @Override
    public void breakpointAdded(IBreakpoint breakpoint)
    {
        try
        {
            // Only enabled breakpoints of this debug model are installed; the three type checks
            // are independent, so a breakpoint implementing several interfaces is handled by each
            // matching branch.
            if (supportsBreakpoint(breakpoint) && breakpoint.isEnabled())
            {
                if (breakpoint instanceof IBslLineBreakpoint)
                {
                    changeLineBreakpoint((IBslLineBreakpoint)breakpoint, true);
                }

                if (breakpoint instanceof IBslExceptionBreakpoint)
                {
                    changeExceptionBreakpoint((IBslExceptionBreakpoint)breakpoint, true);
                }

                if (breakpoint instanceof IBslRunToLineBreakpoint)
                {
                    // Run-to-line breakpoints are not kept in the breakpoint set; they are sent
                    // once together with the current line breakpoints and replaced at the next
                    // suspension.
                    addRunToLineBreakpoint((IBslRunToLineBreakpoint)breakpoint);
                }
            }
        }
        catch (CoreException e)
        {
            // Listener callbacks cannot throw checked exceptions, so failures to reach the server
            // are only logged.
            DebugCorePlugin.log(e);
        }
    }

    @Override
    public void breakpointRemoved(IBreakpoint breakpoint, IMarkerDelta delta)
    {
        try
        {
            // Removal does not check the enabled flag, so disabling a breakpoint (see
            // breakpointChanged) also removes it; run-to-line breakpoints have no removal branch.
            if (supportsBreakpoint(breakpoint))
            {
                if (breakpoint instanceof IBslLineBreakpoint)
                {
                    changeLineBreakpoint((IBslLineBreakpoint)breakpoint, false);
                }

                if (breakpoint instanceof IBslExceptionBreakpoint)
                {
                    changeExceptionBreakpoint((IBslExceptionBreakpoint)breakpoint, false);
                }
            }
        }
        catch (CoreException e)
        {
            DebugCorePlugin.log(e);
        }
    }

    @Override
    public void breakpointChanged(IBreakpoint breakpoint, IMarkerDelta delta)
    {
        if (supportsBreakpoint(breakpoint))
        {
            try
            {
                // A change is mapped to add or remove by the enabled flag; since every change
                // resends the full breakpoint list, re-adding an installed breakpoint also pushes
                // a changed line or condition.
                if (breakpoint.isEnabled())
                {
                    breakpointAdded(breakpoint);
                }
                else
                {
                    // No marker delta is available for a change-turned-removal, so null is passed.
                    breakpointRemoved(breakpoint, null);
                }
            }
            catch (CoreException e)
            {
                DebugCorePlugin.log(e);
            }
        }
    }

    @Override
    public boolean supportsStorageRetrieval()
    {
        // Memory block retrieval is not supported; getMemoryBlock answers null.
        return false;
    }

    @Override
    public IMemoryBlock getMemoryBlock(long startAddress, long length)
        throws DebugException
    {
        return null;
    }

    @Override
    public IProcess getProcess()
    {
        return process;
    }

    @Override
    public RuntimeDebugTargetThread[] getThreads()
    {
        // Returns an array snapshot of the copy-on-write list.
        return threads.toArray(new RuntimeDebugTargetThread[0]);
    }

    @Override
    public boolean hasThreads() throws DebugException
    {
        if (threads.size() > 0)
        {
            return true;
        }

        return false;
    }

    @Override
    public String getName() throws DebugException
    {
        // The name is built once and cached, so later changes to the server URL are not reflected
        // in it.
        if (name == null)
        {
            try
            {
                StringBuilder builder = new StringBuilder();
                // The launch configuration's project-name attribute is used, falling back to a
                // localized unknown label when it is absent.
                String projectName =
                    getLaunch().getLaunchConfiguration()
                        .getAttribute("com._1c.g5.v8.dt.debug.core.ATTR_PROJECT_NAME", //$NON-NLS-1$
                            Messages.RuntimeDebugClientTarget_Unknown);

                builder
                    .append(MessageFormat.format(Messages.RuntimeDebugClientTarget_0__at__1, projectName, debugServerUrl));
                name = builder.toString();
            }
            catch (CoreException e)
            {
                // On a configuration read error a generic title is cached, so the lookup is not
                // retried.
                name = Messages.RuntimeDebugClientTarget_Target_title;
                DebugCorePlugin.log(e);
            }
        }
        return name;
    }

    /**
     * @param breakpoint the breakpoint to check
     * @return whether the debug target supports the specified breakpoint
     */
    public boolean supportsBreakpoint(IBreakpoint breakpoint)
    {
        // The same model identifier is used in installDeferredBreakpoints to fetch breakpoints
        // from the breakpoint manager.
        return "com._1c.g5.v8.dt.debug".equals(breakpoint.getModelIdentifier()); //$NON-NLS-1$
    }

    @Override
    public boolean connect(String debugServerUrl, String infobaseAlias, String password)
        throws DebugException
    {
        // A null URL or infobase alias fails with IllegalArgumentException before any state
        // changes; the password may be null.
        Preconditions.checkArgument(debugServerUrl != null, "Debug server URL not provided");
        Preconditions.checkArgument(infobaseAlias != null, "Infobase alias not provided");

        // Stored before any attempt so messages, getName and the URL adapter use it even if the
        // connection fails.
        this.debugServerUrl = debugServerUrl;

        try
        {
            // One random UUID is generated per connect call and passed to configure on every
            // retry.
            final UUID debugServerUuid = UUID.randomUUID();

            boolean connected = false;
            RuntimeDebugClientException lastException = null;
            // Measures the whole retry loop against CONNECTION_ESTABLISH_TIME_OUT.
            final Stopwatch stopwatch = Stopwatch.createStarted();

            // We wait the debug server to launch
            while (!connected && stopwatch.elapsed(TimeUnit.MILLISECONDS) < CONNECTION_ESTABLISH_TIME_OUT)
            {
                try
                {
                    // The client is created once and reused by all retries and by later connect
                    // calls.
                    if (this.runtimeClient == null)
                    {
                        runtimeClient = runtimeDebugClientProvider.get(debugServerUrl);
                    }

                    runtimeClient.configure(debugServerUrl, debugServerUuid, infobaseAlias);
                    // The version is read through the concrete HTTP client type, so the provider
                    // is expected to return that implementation here.
                    debugServerVersion = ((RuntimeDebugHttpClient)runtimeClient).getVersion();
                    DebugCorePlugin.trace(TRACE_OPTION, MessageFormat.format(
                        "Trying to connect to debug server with URL \"{0}\" and version \"{1}\"...", debugServerUrl, //$NON-NLS-1$
                        debugServerVersion.getVersion()));
                    // The result decides the loop: CREDENTIALS_REQUIRED and IB_IN_DEBUG leave it
                    // with a DebugException, REGISTERED leaves it as connected, and any other
                    // value retries at once without the pause.
                    AttachDebugUIResult result = runtimeClient.connect(password);
                    DebugCorePlugin.trace(TRACE_OPTION,
                        MessageFormat.format("Connect result: \"{0}\"...", result)); //$NON-NLS-1$
                    if (result == AttachDebugUIResult.CREDENTIALS_REQUIRED)
                    {
                        // An authorization request is not retried; the password given to this call
                        // is the only one tried.
                        throw new DebugException(DebugCorePlugin.createErrorStatus(
                            MessageFormat.format(
                                Messages.RuntimeDebugClientTarget_Target_debug_server_with_URL__0__requests_authorization,
                                debugServerUrl),
                            2002));
                    }
                    else if (result == AttachDebugUIResult.IB_IN_DEBUG)
                    {
                        throw new DebugException(DebugCorePlugin.createErrorStatus(MessageFormat.format(
                            Messages.RuntimeDebugClientTarget_Target_debug_server_with_URL__0__is_already_in_debug_process_with_the_requested_infobase,
                            debugServerUrl)));
                    }
                    else
                    {
                        // Any result other than REGISTERED keeps connected false, so the loop
                        // tries again immediately while time remains.
                        connected = result == AttachDebugUIResult.REGISTERED;
                    }

                }
                catch (UnsupportedDebugServerException e)
                {
                    // An unsupported server version ends the loop immediately rather than being
                    // retried.
                    throw new DebugException(DebugCorePlugin
                        .createErrorStatus(MessageFormat.format(
                            Messages.RuntimeDebugClientTarget_Target_debug_server__0__has_unsupported_version__1,
                            debugServerUrl, e.getVersion())));
                }
                catch (RuntimeDebugClientException e)
                {
                    // Transport failures are remembered and retried after the pause; only the last
                    // one is logged if the time budget runs out.
                    lastException = e;
                    try
                    {
                        // Object.wait requires the monitor, hence the synchronized block; the
                        // timed wait acts as the 500 ms pause.
                        synchronized (this)
                        {
                            this.wait(CONNECTION_ESTABLISH_WAITING_TIME);
                        }
                    }
                    catch (InterruptedException exc)
                    {
                        // An interruption is logged and the loop simply goes on to the next
                        // attempt.
                        DebugCorePlugin.log(exc);
                    }
                }
            }

            if (connected)
            {
                // Settings initialization and init() run only after a successful registration;
                // init starts event dispatching and installs breakpoints.
                this.runtimeClient.initSettings(false);
                init();
            }
            else if (lastException != null)
            {
                // If the server never registers within ten seconds, false is returned and the last
                // transport error is logged instead of thrown.
                DebugCorePlugin.log(lastException);
            }
            return connected;
        }
        catch (RuntimeDebugClientException e)
        {
            // Covers client failures outside the retry loop, such as initSettings.
            throw DebugCorePlugin.createDebugException(e);
        }
    }

    @Override
    public RuntimeSessionThreadGroup[] getThreadGroups() throws DebugException
    {
        return threadGroups.toArray(new RuntimeSessionThreadGroup[0]);
    }

    @Override
    public IEvaluationEngine getEvaluationEngine()
    {
        return evaluationEngine;
    }

    @Override
    public IBslValueFactory getValuesFactory()
    {
        return valuesFactory;
    }

    @Override
    public IBslVariableFactory getVariablesFactory()
    {
        return variablesFactory;
    }

    @Override
    public IBslModuleLocator getModuleLocator()
    {
        return moduleLocator;
    }

    @Override
    public String getDebugServerUrl()
    {
        return debugServerUrl;
    }

    @Override
    public IDebugServerVersion getVersion()
    {
        return debugServerVersion;
    }

    @Override
    public ScriptVariant getScriptVariant()
    {
        return scriptVariant;
    }

    @Override
    public void handleSuspension(DebugTargetId runtimeDebugTarget, List<StackItemViewInfoData> stackframes,
        boolean causedSuspension) throws DebugException
    {
        DebugCorePlugin.trace(TRACE_OPTION, MessageFormat
            .format("Model target is handling suspension of the target: \"{0}\"...", runtimeDebugTarget)); //$NON-NLS-1$
        try
        {
            boolean processSuspension = true;

            // A stop counts as a line-breakpoint hit only when the server says this target caused
            // the suspension and sent at least one frame; the top frame at index 0 names the
            // module and line.
            boolean suspendedByLineBreakpoint = causedSuspension && stackframes != null && !stackframes.isEmpty();

            if (suspendedByLineBreakpoint)
            {
                StackItemViewInfoData topItem = stackframes.get(0);
                BSLModuleIdInternal moduleId = topItem.getModuleID();
                // The module reference is built from the object and property ids plus the project
                // resolved by module type, which can be null for an unmatched extension.
                BslModuleReference reference = new BslModuleReference(moduleId.getObjectID(),
                    moduleId.getPropertyID(), getProject(moduleId));
                // Searches only the installed breakpoint set; with no match, listeners are not
                // asked and the stop is processed normally.
                IBslLineBreakpoint breakpoint = getLineBreakpoint(reference, topItem.getLineNo().intValue());

                if (breakpoint != null)
                {
                    // If any listener answers SKIP, the thread is resumed at once and neither
                    // target nor thread suspend events are fired.
                    IBslBreakpointListener.Action action = bslBreakpointListenerManager.notifyBreakpointHit(breakpoint);
                    if (IBslBreakpointListener.Action.SKIP == action)
                    {
                        resumeThread(getThread(runtimeDebugTarget));
                        processSuspension = false;
                    }
                }
            }

            if (processSuspension)
            {
                if (suspendedByLineBreakpoint)
                {
                    // Only breakpoint stops call the target-level suspended(), which also restores
                    // breakpoints after a run-to-line; other suspensions only update the thread.
                    suspended(DebugEvent.BREAKPOINT);
                }

                RuntimeDebugTargetThread thread = getThread(runtimeDebugTarget);

                if (thread != null)
                {
                    handleSuspension(runtimeDebugTarget, stackframes, thread);
                }
                else
                {
                    // A suspension for an unknown target id is traced together with all known
                    // threads and otherwise ignored.
                    DebugCorePlugin.trace(TRACE_OPTION, MessageFormat.format(
                        "During model target suspendion handling thread with debug target id \"{0}\" not found. Cannot handle suspension. List of all threads: {1}", //$NON-NLS-1$
                        runtimeDebugTarget, Arrays.toString(getThreads())));
                }
            }
        }
        catch (CoreException e)
        {
            throw new DebugException(e.getStatus());
        }
    }

    @Override
    public void handleSuspensionByException(DebugTargetId runtimeDebugTarget, GenericException exception,
        List<StackItemViewInfoData> stackframes) throws DebugException
    {
        // Exception stops always mark the whole target suspended, even when the thread is unknown.
        suspended(DebugEvent.BREAKPOINT);
        RuntimeDebugTargetThread thread = getThread(runtimeDebugTarget);
        if (thread != null)
        {
            // The thread name carries the exception text until it is resumed, when resumed() or
            // runtimeDebugTargetsResumed clears the suffix.
            thread.setNameSuffix(getExceptionPresentation(exception));
            handleSuspension(runtimeDebugTarget, stackframes, thread);
        }
    }

    @Override
    public void handleSuspensionByConditionalException(DebugTargetId runtimeDebugTarget,
        CheckBPCondErrorInfo errorInfo) throws DebugException
    {
        try
        {
            // The target is marked suspended before the breakpoint lookup, so it stays suspended
            // even when the lookup below throws.
            suspended(DebugEvent.BREAKPOINT);

            String title = Messages.RuntimeDebugClientTarget_Conditional_breakpoint_error;

            BSLModuleIdInternal moduleId = errorInfo.getModuleID();
            // Without a module id nothing beyond the suspend event is reported.
            if (moduleId != null)
            {
                BslModuleReference reference = new BslModuleReference(moduleId.getObjectID(),
                    moduleId.getPropertyID(), getProject(moduleId));
                IBslLineBreakpoint breakpoint = getLineBreakpoint(reference, errorInfo.getLineNo().intValue());
                // When no installed breakpoint matches, the error names the module URI if the
                // locator knows the module, otherwise the raw reference.
                if (breakpoint == null)
                {
                    URI uri = moduleLocator.getModuleUri(reference);
                    if (uri != null)
                    {
                        throw new DebugException(DebugCorePlugin
                            .createErrorStatus(MessageFormat.format(
                                Messages.RuntimeDebugClientTarget_Breakpoint_in_module__0__on__1__line_not_found,
                                uri.toPlatformString(true), errorInfo.getLineNo().intValue())));
                    }
                    throw new DebugException(DebugCorePlugin.createErrorStatus(MessageFormat.format(
                        Messages.RuntimeDebugClientTarget_Received_information_about_breakpoint_in_nonexistent_module__0,
                        reference)));
                }

                // Listeners receive the matched breakpoint, the fixed title and the exception text
                // built by getExceptionPresentation.
                bslBreakpointListenerManager.notifyBreakpointConditionRuntimeError(breakpoint, title,
                    getExceptionPresentation(errorInfo.getException()));
            }
        }
        catch (CoreException e)
        {
            throw new DebugException(e.getStatus());
        }
    }

    @Override
    public void handleShowErrorRequest(boolean requestConnection, List<DebugTargetId> runtimeDebugTargets,
        List<ErrorViewInfoData> errorInfos) throws DebugException
    {
        // Error entries are processed in order; the first failure throws and the remaining entries
        // are not shown.
        for (ErrorViewInfoData errorInfo : errorInfos)
        {
            BSLModuleIdInternal moduleId = errorInfo.getModuleID();
            // Entries without a module id are skipped silently.
            if (moduleId != null)
            {
                IProject project = null;
                try
                {
                    // The project is chosen by module type, as in getProject(BSLModuleIdInternal).
                    project = getProject(moduleId);
                }
                catch (CoreException e)
                {
                    throw new DebugException(e.getStatus());
                }

                if (project != null)
                {
                    BslModuleReference reference = new BslModuleReference(moduleId.getObjectID(),
                        moduleId.getPropertyID(), project);

                    if (reference != null)
                    {
                        // The module URI comes from the locator; listeners get line, position,
                        // module name and both presentations converted for display.
                        URI uri = moduleLocator.getModuleUri(reference);
                        if (uri != null)
                        {
                            bslBreakpointListenerManager.notifyShowErrorRequested(uri, errorInfo.getLineNo().intValue(),
                                errorInfo.getPosInLine().intValue(), errorInfo.getModuleName(),
                                RuntimePresentationConverter.presentation(errorInfo.getDescr()),
                                RuntimePresentationConverter.presentation(errorInfo.getLongPresentation()));
                        }
                        else
                        {
                            throw new DebugException(DebugCorePlugin.createErrorStatus(
                                Messages.RuntimeDebugClientTarget_Requested_error_module_not_found));
                        }
                    }
                }
                else
                {
                    // An entry whose project cannot be resolved stops processing with an error.
                    throw new DebugException(DebugCorePlugin.createErrorStatus(
                        Messages.RuntimeDebugClientTarget_Requested_error_project_not_found));
                }
            }
        }
    }

    @Override
    public void handleShowMetadataObjectRequest(final String metadataObjectName) throws DebugException
    {
        IProject project;
        try
        {
            project = getProject();
        }
        catch (CoreException e)
        {
            throw new DebugException(e.getStatus());
        }

        if (project != null)
        {
            // The launch project is searched first; only if nothing is found there and it is a
            // configuration project are its dependent projects searched, stopping at the first one
            // that opens the object.
            if (!openMetadataObject(project, metadataObjectName))
            {
                IV8Project v8project = v8ProjectManager.getProject(project);
                if (v8project != null && v8project instanceof IConfigurationProject)
                {
                    // Selects dependent projects whose parent is exactly the launch project.
                    Collection<IV8Project> dependentProjects = v8ProjectManager.getProjects(item -> {
                        return item instanceof IDependentProject && project.equals(((IDependentProject)item).getParentProject());
                    });
                    for (IV8Project dependentProject : dependentProjects)
                    {
                        if (dependentProject.getProject() != null && //
                            openMetadataObject(dependentProject.getProject(), metadataObjectName))
                        {
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void handleTerminate() throws DebugException
    {
        // Termination reported by the server skips the disconnect and only disposes, and only if
        // no termination is already in progress.
        if (checkTerminating())
        {
            dispose();
        }
    }

    @Override
    public void handleDebugTargetStart(DebugTargetId runtimeDebugTarget) throws DebugException
    {
        // An unknown started target gets a thread in its default state; the attach request below
        // is sent either way, including for threads created earlier as DISCONNECTED by
        // configureDebugArea.
        if (getThread(runtimeDebugTarget) == null)
        {
            addThread(new RuntimeDebugTargetThread(this, runtimeDebugTarget));
            fireChangeEvent(DebugEvent.CONTENT);
        }
        try
        {
            // The target id must parse as a UUID, otherwise UUID.fromString throws
            // IllegalArgumentException.
            runtimeClient.attachRuntimeDebugTargets(Lists.newArrayList(UUID.fromString(runtimeDebugTarget.getId())));
        }
        catch (RuntimeDebugClientException e)
        {
            throw DebugCorePlugin.createDebugException(e);
        }
    }

    @Override
    public void handleDebugTargetTerminate(DebugTargetId runtimeDebugTarget) throws DebugException
    {
        RuntimeDebugTargetThread thread = getThread(runtimeDebugTarget);
        if (thread != null)
        {
            // The thread is told it terminated before removal; removeThread then drops an emptied
            // session group and fires a change event.
            thread.terminated();
            removeThread(thread);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getAdapter(Class<T> adapter)
    {
        // Supports ILaunch, IProject and URL adapters and otherwise defers to the superclass; a
        // malformed server URL is logged and also falls through to the superclass.
        if (adapter == ILaunch.class)
        {
            return (T)getLaunch();
        }
        else if (adapter == IProject.class)
        {
            // Returns the cached field, so this is null until getProject() has resolved the
            // project once.
            return (T)project;
        }
        else if (adapter == URL.class)
        {
            try
            {
                return (T)new URL(debugServerUrl);
            }
            catch (MalformedURLException e)
            {
                DebugCorePlugin.log(e);
            }
        }
        return super.getAdapter(adapter);
    }

    /**
     * Returns whether this target is in the process of terminating.
     *
     * @return whether this target is in the process of terminating
     */
    protected boolean isTerminating()
    {
        // Checks only the state field; see isTerminated for the process-based check.
        return state == State.TERMINATING;
    }

    /**
     * <p>
     * Initialize evaluation engine, create and start event dispatcher calling {@link #createRuntimeEventDispatcher()} method,
     * <p> fire creation event, install deferred breakpoints, restore the current debug area and the automatically
     * attached debug target types of the project.
     * <p>Adds breakpoint listener for current debug target if the project is available.
     *
     * @throws DebugException exception
     */
    protected void init() throws DebugException
    {
        // The engine is created first because the dispatcher's start takes it; the creation event
        // is fired before deferred breakpoints are installed.
        evaluationEngine = new RuntimeEvaluationEngine(runtimeClient);
        eventDispatcher = createRuntimeEventDispatcher();
        eventDispatcher.start(this, runtimeClient, evaluationEngine);

        fireCreationEvent();
        // Installs every enabled BSL breakpoint already known to the breakpoint manager; the
        // breakpoint listener itself is registered only at the end of init.
        installDeferredBreakpoints();

        try
        {
            IProject project = getProject();
            if (project == null)
            {
                // Without a project, init returns before restoring areas and before registering as
                // a breakpoint listener, so later breakpoint changes are not forwarded.
                return;
            }

            // The saved current area is restored only if an area with that name is still among the
            // saved areas; configureDebugArea then persists it again and fetches its targets.
            String debugAreaName = debugAreasPersistence.loadCurrentDebugArea(project);
            debugTargetTypes = debugAreasPersistence.loadAutoattachTargets(project);

            if (debugAreaName != null)
            {
                for (DebugAreaInfo debugArea : debugAreasPersistence.loadDebugAreas(project))
                {
                    if (debugAreaName.equals(debugArea.getName()))
                    {
                        this.debugAreaName = debugAreaName;

                        // Every saved area whose name matches is configured, so duplicate names
                        // lead to repeated configuration.
                        configureDebugArea(debugArea);
                    }
                }
            }

            // The saved auto-attach types are sent for the restored area, or for a null area when
            // none was restored.
            setAutoconnectDebugTargets(debugTargetTypes);

        }
        catch (CoreException e)
        {
            throw new DebugException(e.getStatus());
        }

        // Registration happens last, after the target is connected and configured.
        DebugPlugin.getDefault().getBreakpointManager().addBreakpointListener(this);
    }

    /**
     * Creates event dispatcher for this debug target.
     *
     * @return Event dispatcher for this debug target.
     */
    protected IRuntimeEventDispatcher createRuntimeEventDispatcher()
    {
        // Subclasses can override this to supply a different dispatcher.
        return eventDispatcherProvider.get();
    }

    /**
     * Returns a project corresponding to the module described by given {@code moduleId}.
     *
     * @param moduleId
     *            the module ID
     * @return the corresponding project, possibly {@code null} if can not be determined
     * @throws CoreException
     *             error occurred
     */
    protected IProject getProject(BSLModuleIdInternal moduleId) throws CoreException
    {
        // External-object modules map to the external object project named in the launch,
        // extension modules to the extension project with a matching name under the launch project
        // (null without a name), and all other modules to the launch project.
        if (moduleId.getType() == BSLModuleType.EXT_MD_MODULE)
        {
            return getExternalObjectProject();
        }
        else if (moduleId.getType() == BSLModuleType.EXTENSION_MODULE)
        {
            return moduleId.getExtensionName() != null ? getExtensionProject(moduleId.getExtensionName()) : null;
        }
        else
        {
            return getProject();
        }
    }

    /**
     * Returns debug target project.
     *
     * @return Debug target project or {@code null}.
     * @throws CoreException Error occurred.
     */
    protected IProject getProject() throws CoreException
    {
        // A found project is cached; a null result is not, so lookups repeat while no project
        // resolves.
        if (project == null)
        {
            // A missing attribute yields null and therefore no project.
            String projectName = getLaunch().getLaunchConfiguration()
                .getAttribute("com._1c.g5.v8.dt.debug.core.ATTR_PROJECT_NAME", (String)null); //$NON-NLS-1$
            if (projectName != null)
            {
                IV8Project v8project = v8ProjectManager.getProject(projectName);
                // A name the project manager does not know also yields null.
                project = v8project != null ? v8project.getProject() : null;
            }
        }
        return project;
    }

    /**
     * Returns debug target external object project.
     *
     * @return debug target external object project or {@code null}.
     * @throws CoreException Error occurred.
     */
    protected IProject getExternalObjectProject() throws CoreException
    {
        // Read from the launch configuration on every call, without caching.
        String projectName = getLaunch().getLaunchConfiguration()
            .getAttribute("com._1c.g5.v8.dt.debug.core.ATTR_EXTERNAL_OBJECT_PROJECT_NAME", (String)null); //$NON-NLS-1$
        if (projectName != null)
        {
            IV8Project project = v8ProjectManager.getProject(projectName);
            return project != null ? project.getProject() : null;
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns debug target extension project for current target.
     *
     * @param extensionName Extension name
     * @return Debug target extension project or {@code null}.
     * @throws CoreException Error occurred.
     */
    protected IProject getExtensionProject(String extensionName) throws CoreException
    {
        // Returns the first extension project whose configuration name equals the given name
        // exactly and whose parent is the launch project.
        for (IExtensionProject project : v8ProjectManager.getProjects(IExtensionProject.class))
        {
            if (extensionName.equals(project.getConfiguration().getName())
                && Objects.equals(project.getParentProject(), getProject()))
            {
                return project.getProject();
            }
        }
        return null;
    }

    /**
     * Processing debug target resumed state.
     *
     * @param detail Debug event detail.
     */
    protected void resumed(int detail)
    {
        // Fires the resume event, clears every thread's name suffix and only then sets RESUMED.
        DebugCorePlugin.trace(TRACE_OPTION, MessageFormat.format("The model target is resumed with detail: {0}", detail)); //$NON-NLS-1$

        fireResumeEvent(detail);
        eraseThreadsNameSuffixes();
        state = State.RESUMED;
    }

    /**
     * Processing debug target suspended state.
     *
     * @param detail debug event detail.
     * @throws DebugException exception.
     */
    protected void suspended(int detail) throws DebugException
    {
        DebugCorePlugin.trace(TRACE_OPTION, MessageFormat.format("The model target is suspended with detail: {0}", detail)); //$NON-NLS-1$
        try
        {
            // After a run-to-line stop the regular breakpoint list is resent without the temporary
            // entry and the flag cleared; this happens only on paths that call suspended().
            if (isRunningToLine)
            {
                runtimeClient.setLineBreakpoints(getModulesBreakpoints());
                isRunningToLine = false;
            }
            ((RuntimeEvaluationEngine)evaluationEngine).notifySuspended();
            // The suspend event is fired before the state becomes SUSPENDED.
            fireSuspendEvent(detail);
            state = State.SUSPENDED;
        }
        catch (RuntimeDebugClientException e)
        {
            throw DebugCorePlugin.createDebugException(e);
        }
        catch (CoreException e)
        {
            throw new DebugException(e.getStatus());
        }
    }

    /**
     * Return list of breakpoints installed into debug target.
     *
     * @return List of breakpoints installed into debug target.
     */
    protected Collection<IBslBreakpoint> getBreakpoints()
    {
        // Returns the live set, not a copy.
        return breakpoints;
    }

    /**
     * Add/remove line breakpoint to debug target.
     *
     * @param breakpoint Breakpoint.
     * @param add Flag to add breakpoint ({@code true}) or remove breakpoint ({@code false}).
     * @throws CoreException exception.
     */
    protected void changeLineBreakpoint(IBslLineBreakpoint breakpoint, boolean add) throws CoreException
    {
        // Set membership changes first, then the complete per-module list is rebuilt and sent, so
        // the server always receives the full set rather than a delta.
        if (add)
        {
            breakpoints.add(breakpoint);
        }
        else
        {
            breakpoints.remove(breakpoint);
        }

        try
        {
            runtimeClient.setLineBreakpoints(getModulesBreakpoints());
        }
        catch (RuntimeDebugClientException e)
        {
            throw DebugCorePlugin.createDebugException(e);
        }
    }

    /**
     * Add/remove exception breakpoint to debug target.
     *
     * @param breakpoint Breakpoint.
     * @param add Flag to add breakpoint ({@code true}) or remove breakpoint ({@code false}).
     * @throws CoreException exception.
     */
    protected void changeExceptionBreakpoint(IBslExceptionBreakpoint breakpoint, boolean add) throws CoreException
    {
        try
        {
            if (add)
            {
                breakpoints.add(breakpoint);
            }
            else
            {
                breakpoints.remove(breakpoint);
            }

            // Rebuilds the exception filter from all installed exception breakpoints: any
            // catch-all breakpoint sends (true, null) at once; otherwise messages are merged in a
            // set, e.g. messages A, A and B send (true, {A, B}) and no exception breakpoints send
            // (false, {}).
            Set<String> exceptions = Sets.newHashSet();
            for (IBreakpoint candidate : breakpoints)
            {
                if (candidate instanceof IBslExceptionBreakpoint)
                {
                    IBslExceptionBreakpoint exceptionCandidate = (IBslExceptionBreakpoint)candidate;

                    if (exceptionCandidate.isCatchAllExceptions())
                    {
                        runtimeClient.setExceptionBreakpoints(true, null);
                        return;
                    }

                    exceptions.add(exceptionCandidate.getExceptionMessage());
                }
            }

            runtimeClient.setExceptionBreakpoints(!exceptions.isEmpty(), exceptions);
        }
        catch (RuntimeDebugClientException e)
        {
            throw DebugCorePlugin.createDebugException(e);
        }
    }

    /**
     * Sends the current line breakpoints together with a temporary breakpoint on the run-to-line target line.
     *
     * @param breakpoint Run to line breakpoint.
     * @throws CoreException exception.
     */
    protected void addRunToLineBreakpoint(IBslRunToLineBreakpoint breakpoint) throws CoreException
    {
        try
        {
            // The marker's resource must map to a module reference; if it does not, nothing is
            // sent and the run-to-line flag stays false.
            IResource resource = breakpoint.getMarker().getResource();
            BslModuleReference reference = moduleLocator.getReference(resource);
            if (reference != null)
            {
                // Built the same way as the keys of getModulesBreakpoints, so an existing entry
                // for this module is reused when the two compare equal.
                BslModuleInformation moduleInformation = getModuleInformation(reference, resource);

                Map<BslModuleInformation, List<BslLineBreakpointInformation>> modulesBreakpoints =
                    getModulesBreakpoints();
                List<BslLineBreakpointInformation> moduleBreakpoints = modulesBreakpoints.get(moduleInformation);

                if (moduleBreakpoints == null)
                {
                    moduleBreakpoints = Lists.newArrayList();
                    modulesBreakpoints.put(moduleInformation, moduleBreakpoints);
                }

                // The temporary entry has no condition and is added only to this outgoing map, not
                // to the breakpoint set.
                moduleBreakpoints.add(new BslLineBreakpointInformation(breakpoint.getRunToLine(), null));

                // Tells suspended() to resend the regular breakpoints at the next stop.
                this.isRunningToLine = true;

                runtimeClient.setLineBreakpoints(modulesBreakpoints);
            }
        }
        catch (RuntimeDebugClientException e)
        {
            throw DebugCorePlugin.createDebugException(e);
        }
    }

    /**
     * Returns installed breakpoints whose marker belongs to the given resource.
     *
     * @param resource Resource.
     * @return List of breakpoints of the given resource.
     */
    protected List<IBreakpoint> getResourceBreakpoints(IResource resource)
    {
        // Compares marker resources, so every installed breakpoint is expected to have a marker.
        List<IBreakpoint> result = Lists.newArrayList();

        for (IBreakpoint breakpoint : getBreakpoints())
        {
            if (breakpoint.getMarker().getResource().equals(resource))
            {
                result.add(breakpoint);
            }
        }

        return result;
    }

    /**
     * Install all deferred breakpoints for current debug target.
     */
    protected void installDeferredBreakpoints()
    {
        // Each breakpoint goes through breakpointAdded, which filters disabled ones; every line
        // breakpoint resends the whole list, so N line breakpoints cause N server calls.
        for (IBreakpoint breakpoint : DebugPlugin.getDefault().getBreakpointManager()
            .getBreakpoints("com._1c.g5.v8.dt.debug")) //$NON-NLS-1$
        {
            breakpointAdded(breakpoint);
        }
    }

    /**
     * Resumes single debug target thread.
     *
     * @param thread Thread to resume.
     * @throws DebugException exception.
     */
    protected void resumeThread(RuntimeDebugTargetThread thread) throws DebugException
    {
        DebugCorePlugin.trace(TRACE_OPTION, MessageFormat.format("Resuming {0}...", thread)); //$NON-NLS-1$
        try
        {
            // The state becomes RESUMED before the server call, so it stays RESUMED even if the
            // call fails.
            state = State.RESUMED;
            List<DbgTargetStateInfo> resumed = runtimeClient.resume(thread.getRuntimeDebugTarget());
            // Only threads the server reports as resumed, and that are currently suspended, get a
            // resume event.
            runtimeDebugTargetsResumed(resumed, DebugEvent.CLIENT_REQUEST);
        }
        catch (RuntimeDebugClientException e)
        {
            throw DebugCorePlugin.createDebugException(e);
        }
    }

    /**
     * Step into current statement. Sends communication request and changes debug target state.
     *
     * @param runtimeDebugTarget DebugTarget.
     * @throws DebugException exception.
     */
    protected void stepInto(DebugTargetId runtimeDebugTarget) throws DebugException
    {
        DebugCorePlugin.trace(TRACE_OPTION, MessageFormat.format("Stepping in for {0}...", runtimeDebugTarget)); //$NON-NLS-1$
        try
        {
            // The resume event with the step detail and the STEPPING state are set before the step
            // request is sent.
            fireResumeEvent(DebugEvent.STEP_INTO);
            state = State.STEPPING;
            runtimeClient.stepInto(runtimeDebugTarget);
        }
        catch (RuntimeDebugClientException e)
        {
            throw DebugCorePlugin.createDebugException(e);
        }
    }

    /**
     * Step over current statement. Sends communication request and changes debug target state.
     *
     * @param runtimeDebugTarget DebugTarget.
     * @throws DebugException exception.
     */
    protected void stepOver(DebugTargetId runtimeDebugTarget) throws DebugException
    {
        DebugCorePlugin.trace(TRACE_OPTION, MessageFormat.format("Stepping over for {0}...", runtimeDebugTarget)); //$NON-NLS-1$
        try
        {
            // Same order as stepInto: event, state, then the server request.
            fireResumeEvent(DebugEvent.STEP_OVER);
            state = State.STEPPING;
            runtimeClient.stepOver(runtimeDebugTarget);
        }
        catch (RuntimeDebugClientException e)
        {
            throw DebugCorePlugin.createDebugException(e);
        }

    }

    /**
     * Step return current statement. Sends communication request and changes debug target state.
     *
     * @param runtimeDebugTarget DebugTarget.
     * @throws DebugException exception.
     */
    protected void stepReturn(DebugTargetId runtimeDebugTarget) throws DebugException
    {
        DebugCorePlugin.trace(TRACE_OPTION, MessageFormat.format("Stepping return for {0}...", runtimeDebugTarget)); //$NON-NLS-1$
        try
        {
            // Same order as stepInto: event, state, then the server request.
            fireResumeEvent(DebugEvent.STEP_RETURN);
            state = State.STEPPING;
            runtimeClient.stepReturn(runtimeDebugTarget);
        }
        catch (RuntimeDebugClientException e)
        {
            throw DebugCorePlugin.createDebugException(e);
        }

    }

    /**
     * <p>Handle suspension for certain model target.
     * <p>Updates the stack frames of the given thread and marks it suspended. For a server target the stack frames
     * of the client targets of the same session (and of server emulation targets for a mobile standalone server)
     * are appended to the thread stack.
     *
     * @param runtimeDebugTarget debug target
     * @param stackframes stack frames
     * @param thread model thread
     * @throws DebugException exception
     */
    protected void handleSuspension(DebugTargetId runtimeDebugTarget, List<StackItemViewInfoData> stackframes,
        RuntimeDebugTargetThread thread) throws DebugException
    {
        DebugCorePlugin.trace(TRACE_OPTION,
            MessageFormat.format("Model thread is suspension of the target: \"{0}\"...", runtimeDebugTarget)); //$NON-NLS-1$
        // The thread's frames are replaced and it is marked suspended with BREAKPOINT detail
        // whatever the cause of the stop.
        thread.updateStackFrames(stackframes);
        thread.suspended(DebugEvent.BREAKPOINT);

        DebugTargetType serverTargetType = runtimeDebugTarget.getTargetType();
        // Only server targets get client frames appended; client targets keep their own stack.
        if (DebugTargetTypeUtil.isServer(serverTargetType))
        {
            // For MOBILE_MANAGED_SERVER, server emulation targets in the same session are appended
            // as well as client targets.
            boolean isMobileStandaloneServer = DebugTargetType.MOBILE_MANAGED_SERVER == serverTargetType;
            // Candidates come from the thread's own session group.
            for (IThread candidate : thread.getThreadGroup().getThreads())
            {
                IRuntimeDebugTargetThread clientCandidate = (IRuntimeDebugTargetThread)candidate;

                DebugTargetId clientCandidateTargetId = clientCandidate.getRuntimeDebugTarget();
                DebugTargetType clientCandidateType = clientCandidateTargetId.getTargetType();

                if (DebugTargetTypeUtil.isClient(clientCandidateType) || //
                    isMobileStandaloneServer && DebugTargetTypeUtil.isServerEmulation(clientCandidateType))
                {
                    try
                    {
                        // Each matching target's stack is fetched and appended in group order,
                        // skipping null or empty ones; e.g. 3 server frames plus a 2-frame client
                        // give a 5-frame thread with server frames first.
                        List<StackItemViewInfoData> clientStack =
                            runtimeClient.getRuntimeTargetStackFrames(clientCandidateTargetId);
                        if (clientStack != null && !clientStack.isEmpty())
                        {
                            thread.concatenateStackFrames(clientStack);
                        }
                    }
                    catch (RuntimeDebugClientException e)
                    {
                        // The first failing fetch aborts, leaving the frames appended so far in
                        // place.
                        throw DebugCorePlugin.createDebugException(e);
                    }
                }
            }
        }
    }

    /**
     * Attach runtime debug target.
     *
     * @param runtimeDebugTarget Runtime debug target.
     * @throws DebugException exception.
     */
    protected void attachRuntimeDebugTarget(DebugTargetId runtimeDebugTarget) throws DebugException
    {
        try
        {
            // Sends one target, its id parsed as a UUID.
            runtimeClient.attachRuntimeDebugTargets(Collections.singleton(UUID.fromString(runtimeDebugTarget.getId())));
        }
        catch (RuntimeDebugClientException e)
        {
            throw DebugCorePlugin.createDebugException(e);
        }
    }

    /**
     * Detach runtime debug target.
     *
     * @param runtimeDebugTarget Runtime debug target.
     * @throws DebugException exception.
     */
    protected void detachRuntimeDebugTarget(DebugTargetId runtimeDebugTarget) throws DebugException
    {
        try
        {
            runtimeClient.detachRuntimeDebugTargets(Collections.singleton(UUID.fromString(runtimeDebugTarget.getId())));
            // After detaching, the whole target is resumed only if no thread holding a different
            // DebugTargetId instance is suspended or stepping.
            boolean resume = true;
            for (RuntimeDebugTargetThread thread : threads)
            {
                if (thread.getRuntimeDebugTarget() != runtimeDebugTarget)
                {
                    if (thread.isSuspended() || thread.isStepping())
                    {
                        resume = false;
                    }
                }
            }
            if (resume)
            {
                // resumed() sets RESUMED again after firing its event and clearing name suffixes.
                state = State.RESUMED;
                resumed(DebugEvent.CLIENT_REQUEST);
            }
        }
        catch (RuntimeDebugClientException e)
        {
            throw DebugCorePlugin.createDebugException(e);
        }
    }

    /**
     * Returns presentation for given exception.
     *
     * @param exception exception.
     * @return String presentation of given exception.
     */
    protected String getExceptionPresentation(GenericException exception)
    {
        // Compile exceptions join each error message followed by a line separator, so errors a and
        // b give a, newline, b, newline; BSL runtime exceptions give their message; anything else
        // gives its description.
        if (exception instanceof CompileException)
        {
            CompileException compileException = (CompileException)exception;

            StringBuilder errorMessage = new StringBuilder();
            for (CompileError error : compileException.getError())
            {
                errorMessage.append(error.getMessage());
                errorMessage.append(System.lineSeparator());
            }

            return errorMessage.toString();
        }
        else if (exception instanceof com._1c.g5.v8.dt.debug.model.bsl.exceptions.RuntimeException)
        {
            com._1c.g5.v8.dt.debug.model.bsl.exceptions.RuntimeException runtimeException =
                (com._1c.g5.v8.dt.debug.model.bsl.exceptions.RuntimeException)exception;
            return runtimeException.getMessage();
        }
        else
        {
            return exception.getDescr();
        }
    }

    /**
     * Handles disconnection of debug target.
     *
     * @param runtimeDebugTarget DebugTarget.
     * @throws DebugException exception.
     */
    protected void runtimeDebugTargetDisconnected(DebugTargetId runtimeDebugTarget) throws DebugException
    {
        // Only a content change event is fired; the thread stays in the model.
        fireChangeEvent(DebugEvent.CONTENT);
    }

    /**
     * Handle resumption of debug targets.
     *
     * @param resumed states of the resumed debug targets
     * @param resumeInfo resume detail
     * @throws DebugException exception.
     */
    protected void runtimeDebugTargetsResumed(List<DbgTargetStateInfo> resumed, int resumeInfo) throws DebugException
    {
        // Unknown ids and threads that are not suspended are skipped; each resumed thread also
        // loses its name suffix.
        for (DbgTargetStateInfo resumedCandidate : resumed)
        {
            RuntimeDebugTargetThread threadToResume = getThread(resumedCandidate.getTargetID());
            if (threadToResume != null && threadToResume.isSuspended())
            {
                threadToResume.resumed(resumeInfo);
                eraseThreadNameSuffix(threadToResume);
            }
        }
    }

    /**
     * Adds debug target thread to model. Updates model tree.
     *
     * @param thread added thread
     */
    protected void addThread(RuntimeDebugTargetThread thread)
    {
        // The thread joins the flat list first, then the group for its session id (parsed as a
        // UUID), which is created with a localized name from the session number when absent.
        threads.add(thread);

        UUID sessionUuid = UUID.fromString(thread.getRuntimeDebugTarget().getSeanceId());
        RuntimeSessionThreadGroup threadGroup = findThreadGroup(sessionUuid);

        if (threadGroup != null)
        {
            threadGroup.addThread(thread);
        }
        else
        {
            StringBuilder groupName = new StringBuilder();
            groupName.append(MessageFormat.format(Messages.RuntimeDebugClientTarget_Session__0,
                thread.getRuntimeDebugTarget().getSeanceNo()));

            threadGroup = new RuntimeSessionThreadGroup(this, sessionUuid, groupName.toString());
            threadGroup.addThread(thread);
            threadGroups.add(threadGroup);
        }

        // The thread keeps its group so handleSuspension can reach the other threads of the same
        // session.
        thread.setThreadGroup(threadGroup);
    }

    /**
     * Removes debug target thread from model. Updates model tree.
     *
     * @param thread removed thread
     */
    protected void removeThread(RuntimeDebugTargetThread thread)
    {
        // The session group must exist; otherwise IllegalArgumentException is thrown before the
        // thread leaves the flat list.
        UUID sessionUuid = UUID.fromString(thread.getRuntimeDebugTarget().getSeanceId());
        RuntimeSessionThreadGroup threadGroup = findThreadGroup(sessionUuid);

        if (threadGroup == null)
        {
            throw new IllegalArgumentException();
        }

        threadGroup.removeThread(thread);

        // An emptied group is dropped so no empty session node remains.
        if (threadGroup.getThreads().length == 0)
        {
            threadGroups.remove(threadGroup);
        }

        threads.remove(thread);

        fireChangeEvent(DebugEvent.CONTENT);
    }

    /**
     * Search for thread group for given session UUID.
     *
     * @param sessionUuid searched thread group session
     * @return found thread group
     */
    protected RuntimeSessionThreadGroup findThreadGroup(UUID sessionUuid)
    {
        // Linear search; returns the first group with an equal session UUID, or null.
        for (RuntimeSessionThreadGroup threadGroup : threadGroups)
        {
            if (threadGroup.getSessionUuid().equals(sessionUuid))
            {
                return threadGroup;
            }
        }

        return null;
    }

    /**
     * Reset description suffixes of all debug target threads.
     */
    protected void eraseThreadsNameSuffixes()
    {
        for (RuntimeDebugTargetThread thread : threads)
        {
            eraseThreadNameSuffix(thread);
        }
    }

    /**
     * Reset description suffixes of given thread.
     *
     * @param thread Thread.
     */
    protected void eraseThreadNameSuffix(RuntimeDebugTargetThread thread)
    {
        thread.setNameSuffix(null);
    }

    /**
     * Returns debug target thread corresponding to given id. Returns {@code null} if
     * corresponding thread is not found.
     *
     * @param debugTarget debug target id.
     * @return debug target thread corresponding to given id.
     * @throws DebugException exception.
     */
    protected RuntimeDebugTargetThread getThread(DebugTargetId debugTarget) throws DebugException
    {
        // Ids are compared ignoring case, so an upper-case and a lower-case form of the same id
        // match; the search runs over an array snapshot.
        for (RuntimeDebugTargetThread thread : getThreads())
        {
            if (debugTarget.getId().equalsIgnoreCase(thread.getRuntimeDebugTarget().getId()))
            {
                return thread;
            }
        }

        return null;
    }

    /**
     * Returns list of debug target ids.
     *
     * @return List of debug target ids.
     */
    protected Collection<DebugTargetId> getRuntimeDebugTargets()
    {
        // Builds a new list from the current threads in list order.
        return threads.stream().map(RuntimeDebugTargetThread::getRuntimeDebugTarget).collect(Collectors.toList());
    }

    /**
     * Returns line breakpoint for given module and line.
     *
     * @param reference BSL module reference
     * @param lineNumber Line number.
     * @return Line breakpoint for given module and line.
     * @throws CoreException exception.
     */
    protected IBslLineBreakpoint getLineBreakpoint(BslModuleReference reference, int lineNumber) throws CoreException
    {
        // Returns the first installed line breakpoint whose marker resource resolves to an equal
        // module reference and whose line matches; references are resolved anew on every call.
        for (IBreakpoint breakpoint : breakpoints)
        {
            if (breakpoint instanceof IBslLineBreakpoint)
            {
                boolean sameModules = reference.equals(moduleLocator.getReference(breakpoint.getMarker().getResource()));
                boolean sameLines = ((IBslLineBreakpoint)breakpoint).getLineNumber() == lineNumber;

                if (sameModules && sameLines)
                {
                    return (IBslLineBreakpoint)breakpoint;
                }
            }
        }

        return null;
    }

    /**
     * Returns all BSL module breakpoints.
     *
     * @return Map of BSL Modules and breakpoints list.
     * @throws CoreException exception.
     */
    protected Map<BslModuleInformation, List<BslLineBreakpointInformation>> getModulesBreakpoints() throws CoreException
    {
        // Groups line breakpoint data per module and remembers one resource per module (the last
        // seen), which getModuleInformation needs to identify the module for the server.
        Map<BslModuleReference, List<BslLineBreakpointInformation>> moduleBreakpoints = new HashMap<>();
        Map<BslModuleReference, IResource> moduleResources = new HashMap<>();

        // When the breakpoint manager is disabled, an empty map is returned, so every send clears
        // the server's line breakpoints while the installed set is kept.
        if (DebugPlugin.getDefault().getBreakpointManager().isEnabled())
        {
            for (IBreakpoint breakpoint : breakpoints)
            {
                // Non-line, disabled and markerless breakpoints are skipped, as are those whose
                // resource maps to no module.
                if (breakpoint instanceof IBslLineBreakpoint && breakpoint.isEnabled()
                    && breakpoint.getMarker() != null)
                {
                    IBslLineBreakpoint lineBreakpoint = (IBslLineBreakpoint)breakpoint;
                    IResource resource = lineBreakpoint.getMarker().getResource();
                    BslModuleReference reference = moduleLocator.getReference(resource);

                    if (reference != null)
                    {
                        moduleResources.put(reference, resource);
                        List<BslLineBreakpointInformation> breakpoints =
                            moduleBreakpoints.computeIfAbsent(reference, r -> new ArrayList<>());
                        String condition = lineBreakpoint.isConditionEnabled() ? lineBreakpoint.getCondition() : null;
                        breakpoints.add(new BslLineBreakpointInformation(lineBreakpoint.getLineNumber(), condition));
                    }
                }
            }
        }

        Map<BslModuleInformation, List<BslLineBreakpointInformation>> result = new HashMap<>();

        for (Map.Entry<BslModuleReference, List<BslLineBreakpointInformation>> entry : moduleBreakpoints.entrySet())
        {
            // Re-keys the grouped lists by module information, which for external objects looks up
            // the dump path.
            result.put(getModuleInformation(entry.getKey(), moduleResources.get(entry.getKey())), entry.getValue());
        }

        return result;
    }

    /**
     * Returns module information for the given reference: an external object module refers to the dump of its root
     * owner, an extension module refers to the extension name.
     *
     * @param reference BSL module reference.
     * @param resource Module resource.
     * @return Module information.
     * @throws CoreException exception.
     */
    protected BslModuleInformation getModuleInformation(BslModuleReference reference, IResource resource)
        throws CoreException
    {
        IProject project = reference.getProject();
        IV8Project v8project = v8ProjectManager.getProject(project);
        // External-object modules are identified by their dump: the module owner, or its external
        // property owner, is walked up to the root container and that root's dump path becomes a
        // file URL.
        if (v8project instanceof IExternalObjectProject)
        {
            com._1c.g5.v8.dt.bsl.model.Module module = moduleLocator.getProxyModuleWithOwner(resource);
            if (module != null && module.getOwner() != null && externalObjectDumpSupport.isEnabled(project))
            {
                EObject owner = module.getOwner();

                IExternalPropertyManager externalPropertyManager = ExternalPropertyManagerProvider.INSTANCE
                    .getExternalPropertyManager(bmModelManager.getModel(project));
                // The external property owner is preferred over the module owner when one exists.
                EObject externalPropertyOwner = externalPropertyManager.getOwner(owner, EObject.class);
                owner = externalPropertyOwner != null ? externalPropertyOwner : owner;

                // We need to get the root object of the dump for the module owner
                while (owner.eContainer() != null)
                {
                    owner = owner.eContainer();
                }

                Path dump = externalObjectDumpSupport.getDump(project, owner, false, null);
                // A null dump path falls through to the extension and plain cases below.
                if (dump != null)
                {
                    String url = new StringBuilder("file://").append(dump.toString().replace("\\", "/")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
                    return BslModuleInformation.ofExternal(reference, url);
                }
            }
            else
            {
                // Logged when the module or its owner is missing or dump generation is disabled;
                // the module is then described as a plain reference.
                DebugCorePlugin.log(DebugCorePlugin.createErrorStatus(MessageFormat.format(
                    Messages.RuntimeDebugClientTarget_Dump_generation_for__0__project_is_disabled, project.getName())));
            }
        }
        // Extension modules carry the extension configuration name.
        if (v8project instanceof IExtensionProject)
        {
            IExtensionProject extensionProject = (IExtensionProject)v8project;
            return BslModuleInformation.ofExtension(reference, extensionProject.getConfiguration().getName());
        }
        // Modules of any other project are described by their reference alone.
        return BslModuleInformation.of(reference);
    }

    /**
     * Returns current runtime debug client.
     *
     * @return Current runtime debug client.
     */
    protected IRuntimeDebugClient getRuntimeDebugClient()
    {
        return runtimeClient;
    }

    /**
     * Returns current runtime event dispatcher.
     *
     * @return Current runtime event dispatcher.
     */
    protected IRuntimeEventDispatcher getRuntimeEventDispatcher()
    {
        return eventDispatcher;
    }

    /**
     * Switches the debug target to the terminating state unless it is already terminating or terminated.
     *
     * @return {@code true} if the state was switched to terminating, {@code false} otherwise.
     */
    protected synchronized boolean checkTerminating()
    {
        // Synchronized so terminate() and handleTerminate() cannot both get true; an already
        // terminated process or a TERMINATED state also answers false.
        boolean isTerminating = isTerminating() || isTerminated() || state == State.TERMINATED;

        if (!isTerminating)
        {
            state = State.TERMINATING;
            return true;
        }

        return false;
    }

    /**
     * Frees resources associated to debug target.
     *
     * @throws DebugException exception.
     */
    protected void dispose() throws DebugException
    {
        // Releases in a fixed order: evaluation engine, dispatcher, client, thread suffixes,
        // breakpoint listener, process, then the terminate event and finally the TERMINATED state.
        if (evaluationEngine != null)
        {
            evaluationEngine.dispose();
        }

        if (eventDispatcher != null)
        {
            eventDispatcher.stop();
        }
        try
        {
            // Client disposal errors are only logged so the remaining cleanup still runs.
            runtimeClient.dispose();
        }
        catch (RuntimeDebugClientException e)
        {
            DebugCorePlugin.log(e);
        }

        eraseThreadsNameSuffixes();
        DebugPlugin.getDefault().getBreakpointManager().removeBreakpointListener(this);
        // After this the process reports itself terminated, which isTerminated relies on.
        getProcess().terminate();
        fireTerminateEvent();
        state = State.TERMINATED;
    }

    /**
     * Requests to show the metadata object with the given qualified name, falling back to its closest parent found
     * in the index.
     *
     * @param project Project to search in.
     * @param metadataObjectName Qualified metadata object name.
     * @return {@code true} if an object was found and the request was sent.
     */
    protected boolean openMetadataObject(IProject project, final String metadataObjectName)
    {
        // Without an index for the project nothing can be found and false is returned.
        IBmEmfIndexProvider bmEmfIndexProvider = bmEmfIndexManager.getEmfIndexProvider(project);
        if (bmEmfIndexProvider != null)
        {
            // The name is split on dots and retried with the last segment dropped each round, e.g.
            // Catalog.Items.Form.Edit tries four, then three, two and one segments until the index
            // returns something; only its first match is used.
            QualifiedName name = QualifiedName.create(metadataObjectName.split("\\.")); //$NON-NLS-1$
            while (name.getSegmentCount() > 0)
            {
                Iterable<IEObjectDescription> objects = bmEmfIndexProvider
                    .getEObjectIndexByType(MdClassPackage.Literals.MD_OBJECT, name, true);
                if (objects != null)
                {
                    Iterator<IEObjectDescription> iterator = objects.iterator();
                    if (iterator.hasNext())
                    {
                        IEObjectDescription item = iterator.next();
                        // For forms the request points at the form's content when the form object
                        // is loaded and has one; otherwise, and for all other metadata objects, it
                        // points at the indexed object's URI.
                        if (MdClassPackage.Literals.BASIC_FORM.isSuperTypeOf(item.getEClass()))
                        {
                            EObject object = item.getEObjectOrProxy();
                            if (object instanceof BasicForm && !object.eIsProxy()
                                && ((BasicForm)object).getForm() != null)
                            {
                                bslBreakpointListenerManager
                                    .notifyShowMetadataObjectRequest(EcoreUtil.getURI(((BasicForm)object).getForm()));
                            }
                            else
                            {
                                bslBreakpointListenerManager.notifyShowMetadataObjectRequest(item.getEObjectURI());
                            }
                        }
                        else
                        {
                            bslBreakpointListenerManager.notifyShowMetadataObjectRequest(item.getEObjectURI());
                        }
                        // Any match ends the search with true, whichever URI was sent.
                        return true;
                    }
                }
                name = name.skipLast(1);
            }
        }
        return false;
    }
}
