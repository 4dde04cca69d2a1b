/*
 * Compilation failure reported by the runtime: the description kept by GenericException plus the
 * list of individual compile errors. It is a serializable data object, not a Java throwable.
 */
package com._1c.g5.v8.dt.debug.model.bsl.exceptions;

import com._1c.g5.v8.dt.debug.model.core.GenericException;

import java.util.List;

/** A compilation failure. */
public class CompileException
    extends GenericException
{
    private static final long serialVersionUID = 1L;

    private final List<CompileError> error;

    /** Creates the exception. */
    public CompileException(String descr, List<CompileError> error)
    {
        super(descr);
        this.error = error;
    }

    /** @return the errors */
    public List<CompileError> getError()
    {
        return error;
    }
}
