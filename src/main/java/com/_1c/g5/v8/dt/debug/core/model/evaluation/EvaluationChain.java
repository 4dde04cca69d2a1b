package com._1c.g5.v8.dt.debug.core.model.evaluation;

import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;

import java.util.ArrayList;
import java.util.List;

/** Evaluation chain starting with one request. */
public class EvaluationChain
    implements IEvaluationChain
{
    private final List<EvaluationRequest> requests = new ArrayList<>();

    /** Creates the chain of the request made in the frame (the request carries the frame). */
    public EvaluationChain(IBslStackFrame stackFrame, EvaluationRequest request)
    {
        requests.add(request);
    }

    @Override
    public IEvaluationChain combine(IEvaluationChain other)
    {
        if (other != null)
        {
            requests.addAll(other.getRequests());
        }
        return this;
    }

    @Override
    public List<EvaluationRequest> getRequests()
    {
        return requests;
    }
}
