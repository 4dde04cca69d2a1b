package com._1c.g5.v8.dt.debug.core.model.evaluation;

import java.util.List;

/** Ordered list of evaluation requests sent together. */
public interface IEvaluationChain
{
    /** Appends the other chain's requests ({@code null} is ignored); returns this chain. */
    IEvaluationChain combine(IEvaluationChain other);

    /** @return the requests */
    List<EvaluationRequest> getRequests();
}
