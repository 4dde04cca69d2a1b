package com._1c.g5.v8.dt.debug.model.calculations;

import java.io.Serializable;

/** Result of an evaluation. */
public class CalculationResultBaseData
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final BaseValueInfoData resultValueInfo;
    private final CalculationResultObjData calculationResult;

    /** Creates the result. */
    public CalculationResultBaseData(BaseValueInfoData resultValueInfo, CalculationResultObjData calculationResult)
    {
        this.resultValueInfo = resultValueInfo;
        this.calculationResult = calculationResult;
    }

    /** @return the value */
    public BaseValueInfoData getResultValueInfo()
    {
        return resultValueInfo;
    }

    /** @return the parts of the value */
    public CalculationResultObjData getCalculationResult()
    {
        return calculationResult;
    }
}
