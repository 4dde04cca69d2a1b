package com._1c.g5.v8.dt.debug.model.calculations;

import java.io.Serializable;

/** An element of a collection or enumeration. */
public class CalculationResultEnumAndColPropertyInfo
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final BaseValueInfoData valueInfo;

    /** Creates the element info. */
    public CalculationResultEnumAndColPropertyInfo(BaseValueInfoData valueInfo)
    {
        this.valueInfo = valueInfo;
    }

    /** @return the value */
    public BaseValueInfoData getValueInfo()
    {
        return valueInfo;
    }
}
