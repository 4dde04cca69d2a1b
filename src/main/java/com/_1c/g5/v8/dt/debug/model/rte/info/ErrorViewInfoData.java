package com._1c.g5.v8.dt.debug.model.rte.info;

import com._1c.g5.v8.dt.debug.model.base.data.BSLModuleIdInternal;

import java.io.Serializable;

/** A runtime error. */
public class ErrorViewInfoData
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final BSLModuleIdInternal moduleID;
    private final Integer lineNo;
    private final Integer posInLine;
    private final String moduleName;
    private final byte[] descr;
    private final byte[] longPresentation;

    /** Creates the error info. */
    public ErrorViewInfoData(BSLModuleIdInternal moduleID, Integer lineNo, Integer posInLine, String moduleName,
        byte[] descr, byte[] longPresentation)
    {
        this.moduleID = moduleID;
        this.lineNo = lineNo;
        this.posInLine = posInLine;
        this.moduleName = moduleName;
        this.descr = descr;
        this.longPresentation = longPresentation;
    }

    /** @return the module id */
    public BSLModuleIdInternal getModuleID()
    {
        return moduleID;
    }

    /** @return the line number */
    public Integer getLineNo()
    {
        return lineNo;
    }

    /** @return the position in the line */
    public Integer getPosInLine()
    {
        return posInLine;
    }

    /** @return the module name */
    public String getModuleName()
    {
        return moduleName;
    }

    /** @return the description */
    public byte[] getDescr()
    {
        return descr;
    }

    /** @return the long presentation */
    public byte[] getLongPresentation()
    {
        return longPresentation;
    }
}
