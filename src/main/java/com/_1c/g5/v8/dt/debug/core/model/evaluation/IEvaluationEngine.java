package com._1c.g5.v8.dt.debug.core.model.evaluation;

import org.eclipse.debug.core.DebugException;

/** Sends evaluation requests and delivers their results. */
public interface IEvaluationEngine
{
    /** Sends the chain's requests. */
    void evaluate(IEvaluationChain chain) throws DebugException;

    /** Releases the engine. */
    void dispose();
}
