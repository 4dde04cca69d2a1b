package com._1c.g5.v8.dt.debug.core.runtime.client;

import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.debug.model.area.DebugAreaInfo;
import com._1c.g5.v8.dt.debug.model.base.data.AttachDebugUIResult;
import com._1c.g5.v8.dt.debug.model.base.data.DbgTargetStateInfo;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetId;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetType;
import com._1c.g5.v8.dt.debug.model.base.data.StackItemViewInfoData;
import com._1c.g5.v8.dt.debug.model.calculations.ViewInterface;
import com._1c.g5.v8.dt.internal.debug.core.model.breakpoints.BslLineBreakpointInformation;
import com._1c.g5.v8.dt.internal.debug.core.model.breakpoints.BslModuleInformation;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Client of a debug server. */
public interface IRuntimeDebugClient
{
    /** Remembers the server, the debugger id and the infobase alias. */
    void configure(String debugServerUrl, UUID debuggerId, String infobaseAlias) throws RuntimeDebugClientException;

    /** @return the result of registering this debugger */
    AttachDebugUIResult connect(String password) throws RuntimeDebugClientException;

    /** Sends the debugger settings. */
    void initSettings(boolean stopOnErrors) throws RuntimeDebugClientException;

    /** @return whether the server accepted the disconnection */
    boolean disconnect() throws RuntimeDebugClientException;

    /** Forgets the server; later calls fail. */
    void dispose() throws RuntimeDebugClientException;

    /** Suspends all targets. */
    void suspend() throws RuntimeDebugClientException;

    /** @return the targets of the debug area ({@code null}: all targets) */
    List<DebugTargetId> getRuntimeDebugTargets(String debugAreaName) throws RuntimeDebugClientException;

    /** Sets the debug areas. */
    void setDebugAreas(List<DebugAreaInfo> areas) throws RuntimeDebugClientException;

    /** Sets the areas and types of the targets attached automatically. */
    void setAutoconnectDebugTargets(List<String> debugAreaNames, List<DebugTargetType> targetTypes)
        throws RuntimeDebugClientException;

    /** Attaches the targets. */
    void attachRuntimeDebugTargets(Collection<UUID> targets) throws RuntimeDebugClientException;

    /** Detaches the targets. */
    void detachRuntimeDebugTargets(Collection<UUID> targets) throws RuntimeDebugClientException;

    /** Replaces all line breakpoints. */
    void setLineBreakpoints(Map<BslModuleInformation, List<BslLineBreakpointInformation>> breakpoints)
        throws RuntimeDebugClientException;

    /** Sets the exception breakpoints ({@code null} messages: every exception). */
    void setExceptionBreakpoints(boolean stopOnExceptions, Collection<String> exceptionMessages)
        throws RuntimeDebugClientException;

    /** @return the states of the resumed targets */
    List<DbgTargetStateInfo> resume(DebugTargetId target) throws RuntimeDebugClientException;

    /** Steps into. */
    void stepInto(DebugTargetId target) throws RuntimeDebugClientException;

    /** Steps over. */
    void stepOver(DebugTargetId target) throws RuntimeDebugClientException;

    /** Steps out. */
    void stepReturn(DebugTargetId target) throws RuntimeDebugClientException;

    /** @return the call stack of the target */
    List<StackItemViewInfoData> getRuntimeTargetStackFrames(DebugTargetId target) throws RuntimeDebugClientException;

    /** @return this debugger's pending events, taken from the server */
    List<RuntimeDebugEvent> ping() throws RuntimeDebugClientException;

    /** Requests an evaluation; the answer comes as an EVALUATED event with the request id. */
    void evaluate(DebugTargetId target, int frameLevel, BslValuePath path, ViewInterface viewInterface,
        UUID expressionUuid, UUID requestId) throws RuntimeDebugClientException;
}
