package com._1c.g5.v8.dt.debug.core.model.evaluation;

import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;
import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.debug.model.calculations.ViewInterface;

import java.util.UUID;

/** Request to evaluate a value path in a stack frame. */
public final class EvaluationRequest
{
    private final BslValuePath path;
    private IBslStackFrame stackFrame;
    private UUID expressionUuid;
    private ViewInterface viewInterface;
    private IEvaluationListener listener;

    private EvaluationRequest(BslValuePath path)
    {
        this.path = path;
    }

    /** @return a builder of a request for the path */
    public static Builder builder(BslValuePath path)
    {
        return new Builder(new EvaluationRequest(path));
    }

    /** @return the value path */
    public BslValuePath getPath()
    {
        return path;
    }

    /** @return the stack frame */
    public IBslStackFrame getStackFrame()
    {
        return stackFrame;
    }

    /** @return the expression UUID */
    public UUID getExpressionUuid()
    {
        return expressionUuid;
    }

    /** @return the view interface */
    public ViewInterface getInterface()
    {
        return viewInterface;
    }

    /** @return the result listener */
    public IEvaluationListener getEvaluationListener()
    {
        return listener;
    }

    /** Builder of a request. */
    public static final class Builder
    {
        private final EvaluationRequest request;

        private Builder(EvaluationRequest request)
        {
            this.request = request;
        }

        /** @return this builder */
        public Builder setStackFrame(IBslStackFrame stackFrame)
        {
            request.stackFrame = stackFrame;
            return this;
        }

        /** @return this builder */
        public Builder setExpressionUuid(UUID expressionUuid)
        {
            request.expressionUuid = expressionUuid;
            return this;
        }

        /** @return this builder */
        public Builder setInterface(ViewInterface viewInterface)
        {
            request.viewInterface = viewInterface;
            return this;
        }

        /** @return this builder */
        public Builder setEvaluationListener(IEvaluationListener listener)
        {
            request.listener = listener;
            return this;
        }

        /** @return the request */
        public EvaluationRequest build()
        {
            return request;
        }
    }
}
