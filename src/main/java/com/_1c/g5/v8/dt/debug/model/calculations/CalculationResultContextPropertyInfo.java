package com._1c.g5.v8.dt.debug.model.calculations;

import java.io.Serializable;

/** A property and its value. */
public class CalculationResultContextPropertyInfo
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final PropInfoBaseData propInfo;
    private final BaseValueInfoData valueInfo;

    /** Creates the property info. */
    public CalculationResultContextPropertyInfo(PropInfoBaseData propInfo, BaseValueInfoData valueInfo)
    {
        this.propInfo = propInfo;
        this.valueInfo = valueInfo;
    }

    /** @return the property */
    public PropInfoBaseData getPropInfo()
    {
        return propInfo;
    }

    /** @return the value */
    public BaseValueInfoData getValueInfo()
    {
        return valueInfo;
    }
}
