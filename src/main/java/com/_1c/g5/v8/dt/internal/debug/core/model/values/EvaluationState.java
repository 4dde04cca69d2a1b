package com._1c.g5.v8.dt.internal.debug.core.model.values;

/** Loading state of a value's variables. */
public enum EvaluationState
{
    /** Not requested yet. */
    NOT_EVALUATED,
    /** Requested, the answer is awaited. */
    EVALUATING,
    /** Loaded. */
    EVALUATED
}
