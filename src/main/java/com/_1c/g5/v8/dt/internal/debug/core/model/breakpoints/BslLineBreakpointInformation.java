package com._1c.g5.v8.dt.internal.debug.core.model.breakpoints;

import java.io.Serializable;

/** Line and condition of a breakpoint as sent to the debug server. */
public class BslLineBreakpointInformation
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final int line;
    private final String condition;

    /** Creates the information; a null condition always suspends. */
    public BslLineBreakpointInformation(int line, String condition)
    {
        this.line = line;
        this.condition = condition;
    }

    /** @return the line number */
    public int getLine()
    {
        return line;
    }

    /** @return the condition or null */
    public String getCondition()
    {
        return condition;
    }
}
