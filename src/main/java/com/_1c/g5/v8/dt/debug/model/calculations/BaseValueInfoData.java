package com._1c.g5.v8.dt.debug.model.calculations;

import java.io.Serializable;

/** Information about a value. */
public class BaseValueInfoData
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String typeName;
    private final byte[] presentation;
    private final boolean isSupportIContext;
    private final boolean isIIndexedCollectionRO;
    private final boolean isSupportIEnumValue;

    /** Creates the value info. */
    public BaseValueInfoData(String typeName, byte[] presentation, boolean isSupportIContext,
        boolean isIIndexedCollectionRO, boolean isSupportIEnumValue)
    {
        this.typeName = typeName;
        this.presentation = presentation;
        this.isSupportIContext = isSupportIContext;
        this.isIIndexedCollectionRO = isIIndexedCollectionRO;
        this.isSupportIEnumValue = isSupportIEnumValue;
    }

    /** @return the type name */
    public String getTypeName()
    {
        return typeName;
    }

    /** @return the presentation */
    public byte[] getPresentation()
    {
        return presentation;
    }

    /** @return whether the value has properties */
    public boolean getIsSupportIContext()
    {
        return isSupportIContext;
    }

    /** @return whether the value is an indexed collection */
    public boolean getIsIIndexedCollectionRO()
    {
        return isIIndexedCollectionRO;
    }

    /** @return whether the value is enumerable */
    public boolean getIsSupportIEnumValue()
    {
        return isSupportIEnumValue;
    }
}
