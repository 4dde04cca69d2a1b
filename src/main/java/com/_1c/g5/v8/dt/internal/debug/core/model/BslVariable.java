package com._1c.g5.v8.dt.internal.debug.core.model;

import com._1c.g5.v8.dt.debug.core.model.IBslVariable;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugClientTarget;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValue;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValueStateChangeListener;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IValue;

/** Named variable of a value; listens to its value and takes the values replacing it. */
public class BslVariable
    extends RuntimeDebugElement
    implements IBslVariable, IBslValueStateChangeListener
{
    /** The variable shown in place of this one after a reevaluation merge; it gets this value's changes. */
    BslVariable owner = this;

    private final String name;
    private volatile IBslValue value;

    /** Creates the variable; its value is set with {@link #setValue(IValue)}. */
    public BslVariable(IRuntimeDebugClientTarget target, String name)
    {
        super(target);
        this.name = name;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public IBslValue getValue()
    {
        return value;
    }

    @Override
    public String getReferenceTypeName() throws DebugException
    {
        return value.getReferenceTypeName();
    }

    @Override
    public boolean hasValueChanged()
    {
        return false;
    }

    @Override
    public void setValue(IValue newValue)
    {
        value = (IBslValue)newValue;
    }

    @Override
    public void setValue(String expression)
    {
    }

    @Override
    public boolean supportsValueModification()
    {
        return false;
    }

    @Override
    public boolean verifyValue(String expression)
    {
        return false;
    }

    @Override
    public boolean verifyValue(IValue newValue)
    {
        return false;
    }

    @Override
    public void valueStateChanged(IBslValue changed)
    {
        owner.value = changed;
        owner.fireChangeEvent(DebugEvent.CONTENT);
    }
}
