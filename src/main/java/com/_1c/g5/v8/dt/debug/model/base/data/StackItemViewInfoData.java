package com._1c.g5.v8.dt.debug.model.base.data;

import java.io.Serializable;

/** A call stack item. */
public class StackItemViewInfoData
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final BSLModuleIdInternal moduleID;
    private final Integer lineNo;
    private final byte[] presentation;

    /** Creates the stack item. */
    public StackItemViewInfoData(BSLModuleIdInternal moduleID, Integer lineNo, byte[] presentation)
    {
        this.moduleID = moduleID;
        this.lineNo = lineNo;
        this.presentation = presentation;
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

    /** @return the presentation */
    public byte[] getPresentation()
    {
        return presentation;
    }
}
