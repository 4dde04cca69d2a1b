package com._1c.g5.v8.dt.debug.core.model.evaluation;

import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultBaseData;

/** Result of an evaluation request. */
public final class EvaluationResult
{
    private final CalculationResultBaseData result;

    /** Creates the result. */
    public EvaluationResult(CalculationResultBaseData result)
    {
        this.result = result;
    }

    /** @return the calculation result */
    public CalculationResultBaseData getResult()
    {
        return result;
    }
}
