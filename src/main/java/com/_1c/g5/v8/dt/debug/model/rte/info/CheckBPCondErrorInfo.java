package com._1c.g5.v8.dt.debug.model.rte.info;

import com._1c.g5.v8.dt.debug.model.base.data.BSLModuleIdInternal;
import com._1c.g5.v8.dt.debug.model.core.GenericException;

import java.io.Serializable;

/** Failure of a breakpoint condition. */
public class CheckBPCondErrorInfo
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final BSLModuleIdInternal moduleID;
    private final Integer lineNo;
    private final GenericException exception;

    /** Creates the error info. */
    public CheckBPCondErrorInfo(BSLModuleIdInternal moduleID, Integer lineNo, GenericException exception)
    {
        this.moduleID = moduleID;
        this.lineNo = lineNo;
        this.exception = exception;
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

    /** @return the exception */
    public GenericException getException()
    {
        return exception;
    }
}
