package com._1c.g5.v8.dt.debug.core.runtime.client;

import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetId;
import com._1c.g5.v8.dt.debug.model.base.data.StackItemViewInfoData;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultBaseData;
import com._1c.g5.v8.dt.debug.model.core.GenericException;
import com._1c.g5.v8.dt.debug.model.rte.info.CheckBPCondErrorInfo;
import com._1c.g5.v8.dt.debug.model.rte.info.ErrorViewInfoData;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

/** Event of the debug server. */
public class RuntimeDebugEvent
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final Kind kind;
    private final DebugTargetId target;
    private List<StackItemViewInfoData> stack;
    private boolean causedSuspension;
    private GenericException exception;
    private CheckBPCondErrorInfo conditionError;
    private boolean requestConnection;
    private List<DebugTargetId> targets;
    private List<ErrorViewInfoData> errors;
    private String metadataObjectName;
    private UUID requestId;
    private CalculationResultBaseData result;

    /** Kind of an event. */
    public enum Kind
    {
        TARGET_STARTED, TARGET_QUIT, SUSPENDED, SUSPENDED_BY_EXCEPTION, CONDITION_ERROR, SHOW_ERROR, SHOW_METADATA,
        TERMINATE, EVALUATED
    }

    /** Creates the event. */
    public RuntimeDebugEvent(Kind kind, DebugTargetId target)
    {
        this.kind = kind;
        this.target = target;
    }

    /** @return the kind */
    public Kind getKind()
    {
        return kind;
    }

    /** @return the target */
    public DebugTargetId getTarget()
    {
        return target;
    }

    /** @return the call stack */
    public List<StackItemViewInfoData> getStack()
    {
        return stack;
    }

    /** @param stack the call stack */
    public void setStack(List<StackItemViewInfoData> stack)
    {
        this.stack = stack;
    }

    /** @return whether a breakpoint suspended */
    public boolean isCausedSuspension()
    {
        return causedSuspension;
    }

    /** @param causedSuspension whether a breakpoint suspended */
    public void setCausedSuspension(boolean causedSuspension)
    {
        this.causedSuspension = causedSuspension;
    }

    /** @return the raised exception */
    public GenericException getException()
    {
        return exception;
    }

    /** @param exception the raised exception */
    public void setException(GenericException exception)
    {
        this.exception = exception;
    }

    /** @return the condition error */
    public CheckBPCondErrorInfo getConditionError()
    {
        return conditionError;
    }

    /** @param conditionError the condition error */
    public void setConditionError(CheckBPCondErrorInfo conditionError)
    {
        this.conditionError = conditionError;
    }

    /** @return whether a connection is requested */
    public boolean isRequestConnection()
    {
        return requestConnection;
    }

    /** @return the targets */
    public List<DebugTargetId> getTargets()
    {
        return targets;
    }

    /** @param targets the targets */
    public void setTargets(List<DebugTargetId> targets)
    {
        this.targets = targets;
    }

    /** @return the errors to show */
    public List<ErrorViewInfoData> getErrors()
    {
        return errors;
    }

    /** @param errors the errors to show */
    public void setErrors(List<ErrorViewInfoData> errors)
    {
        this.errors = errors;
    }

    /** @return the metadata object name */
    public String getMetadataObjectName()
    {
        return metadataObjectName;
    }

    /** @param metadataObjectName the metadata object name */
    public void setMetadataObjectName(String metadataObjectName)
    {
        this.metadataObjectName = metadataObjectName;
    }

    /** @return the request id */
    public UUID getRequestId()
    {
        return requestId;
    }

    /** @param requestId the request id */
    public void setRequestId(UUID requestId)
    {
        this.requestId = requestId;
    }

    /** @return the result */
    public CalculationResultBaseData getResult()
    {
        return result;
    }

    /** @param result the result */
    public void setResult(CalculationResultBaseData result)
    {
        this.result = result;
    }
}
