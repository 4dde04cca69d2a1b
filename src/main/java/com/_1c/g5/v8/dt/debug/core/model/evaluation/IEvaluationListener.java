package com._1c.g5.v8.dt.debug.core.model.evaluation;

import org.eclipse.debug.core.DebugException;

/** Receives the result of an evaluation request. */
@FunctionalInterface
public interface IEvaluationListener
{
    /** Called with the result of the request. */
    void evaluationCompleted(EvaluationResult result) throws DebugException;
}
