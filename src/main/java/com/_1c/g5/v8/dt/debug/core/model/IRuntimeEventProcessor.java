package com._1c.g5.v8.dt.debug.core.model;

import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetId;
import com._1c.g5.v8.dt.debug.model.base.data.StackItemViewInfoData;
import com._1c.g5.v8.dt.debug.model.core.GenericException;
import com._1c.g5.v8.dt.debug.model.rte.info.CheckBPCondErrorInfo;
import com._1c.g5.v8.dt.debug.model.rte.info.ErrorViewInfoData;

import java.util.List;

import org.eclipse.debug.core.DebugException;

/** Handles the events of the debug server. */
public interface IRuntimeEventProcessor
{
    /** Handles a suspension of the target. */
    void handleSuspension(DebugTargetId runtimeDebugTarget, List<StackItemViewInfoData> stackframes,
        boolean causedSuspension) throws DebugException;

    /** Handles a suspension of the target by an exception. */
    void handleSuspensionByException(DebugTargetId runtimeDebugTarget, GenericException exception,
        List<StackItemViewInfoData> stackframes) throws DebugException;

    /** Handles an error in a breakpoint condition. */
    void handleSuspensionByConditionalException(DebugTargetId runtimeDebugTarget, CheckBPCondErrorInfo errorInfo)
        throws DebugException;

    /** Handles a request to show errors. */
    void handleShowErrorRequest(boolean requestConnection, List<DebugTargetId> runtimeDebugTargets,
        List<ErrorViewInfoData> errorInfos) throws DebugException;

    /** Handles a request to show a metadata object. */
    void handleShowMetadataObjectRequest(String metadataObjectName) throws DebugException;

    /** Handles the end of the debug session. */
    void handleTerminate() throws DebugException;

    /** Handles the start of a target. */
    void handleDebugTargetStart(DebugTargetId runtimeDebugTarget) throws DebugException;

    /** Handles the end of a target. */
    void handleDebugTargetTerminate(DebugTargetId runtimeDebugTarget) throws DebugException;
}
