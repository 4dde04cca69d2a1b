package com._1c.g5.v8.dt.debug.core.model.values;

import com._1c.g5.v8.dt.debug.core.model.IBslVariable;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationChain;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IValue;

/** Value evaluated in a BSL stack frame. */
public interface IBslValue
    extends IValue
{
    /** Starts loading the value's variables if not loaded. */
    void evaluate() throws DebugException;

    /** @return the chain refreshing the loaded value, or {@code null} when nothing is to refresh */
    IEvaluationChain reevaluate();

    @Override
    IBslVariable[] getVariables() throws DebugException;
}
