/*
 * Holds the parts of an evaluated value, one list per kind: named properties paired with their
 * values, collection elements and enumeration elements. The lists are stored and returned as
 * passed, without copying and without null checks.
 */
package com._1c.g5.v8.dt.debug.model.calculations;

import java.io.Serializable;
import java.util.List;

/** The parts of a value. */
public class CalculationResultObjData
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Each entry pairs a property description with the value info of that property.
     */
    private final List<CalculationResultContextPropertyInfo> valueOfContextPropInfo;
    /**
     * Collection and enumeration elements share one entry type that holds only a value, with no
     * name or index, so an element's position in its list is the only order kept.
     */
    private final List<CalculationResultEnumAndColPropertyInfo> valueOfCollectionInfo;
    private final List<CalculationResultEnumAndColPropertyInfo> valueOfEnumInfo;

    /** Creates the value parts. */
    public CalculationResultObjData(List<CalculationResultContextPropertyInfo> valueOfContextPropInfo,
        List<CalculationResultEnumAndColPropertyInfo> valueOfCollectionInfo,
        List<CalculationResultEnumAndColPropertyInfo> valueOfEnumInfo)
    {
        this.valueOfContextPropInfo = valueOfContextPropInfo;
        this.valueOfCollectionInfo = valueOfCollectionInfo;
        this.valueOfEnumInfo = valueOfEnumInfo;
    }

    /** @return the properties */
    public List<CalculationResultContextPropertyInfo> getValueOfContextPropInfo()
    {
        return valueOfContextPropInfo;
    }

    /** @return the collection elements */
    public List<CalculationResultEnumAndColPropertyInfo> getValueOfCollectionInfo()
    {
        return valueOfCollectionInfo;
    }

    /** @return the enumeration elements */
    public List<CalculationResultEnumAndColPropertyInfo> getValueOfEnumInfo()
    {
        return valueOfEnumInfo;
    }
}
