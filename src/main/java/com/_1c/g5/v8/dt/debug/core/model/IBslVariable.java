package com._1c.g5.v8.dt.debug.core.model;

import org.eclipse.debug.core.model.IVariable;

/** Variable of a BSL value. */
public interface IBslVariable
    extends IVariable
{
    @Override
    String getName();
}
