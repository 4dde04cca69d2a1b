package com._1c.g5.v8.dt.internal.debug.core.model.breakpoints;

import java.io.Serializable;

/** Line and condition of a breakpoint as sent to the debug server; a null condition always suspends. */
public record BslLineBreakpointInformation(int line, String condition)
    implements Serializable
{
}
