package com._1c.g5.v8.dt.internal.debug.core.model.values;

import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;
import com._1c.g5.v8.dt.debug.core.model.IBslVariable;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugClientTarget;
import com._1c.g5.v8.dt.debug.core.model.evaluation.EvaluationChain;
import com._1c.g5.v8.dt.debug.core.model.evaluation.EvaluationRequest;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationChain;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationListener;
import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValue;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValueStateChangeListener;
import com._1c.g5.v8.dt.debug.model.calculations.BaseValueInfoData;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultContextPropertyInfo;
import com._1c.g5.v8.dt.debug.model.calculations.ViewInterface;
import com._1c.g5.v8.dt.internal.debug.core.model.BslVariable;
import com._1c.g5.v8.dt.internal.debug.core.model.RuntimeDebugElement;
import com._1c.g5.v8.dt.internal.debug.core.model.RuntimePresentationConverter;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import org.eclipse.debug.core.DebugException;

/** Plain value evaluated in a stack frame; the base of the values with variables. */
public class BslValue
    extends RuntimeDebugElement
    implements IBslValue
{
    /** The empty variables array. */
    public static final IBslVariable[] EMPTY_CHILDREN = new IBslVariable[0];

    /** Loading state of the variables. */
    protected volatile EvaluationState variablesState = EvaluationState.NOT_EVALUATED;

    /** The loaded variables, {@code null} before loading. */
    protected IBslVariable[] variables;

    /** Raw information about the value. */
    protected BaseValueInfoData value;

    private final IBslStackFrame stackFrame;
    private final BslValuePath path;
    private final UUID parentUuid;
    private final IBslValueStateChangeListener listener;
    private String presentation;

    /** Creates the value of the path evaluated in the frame under the top value with parentUuid. */
    public BslValue(IBslStackFrame stackFrame, BslValuePath path, UUID parentUuid, BaseValueInfoData value,
        IBslValueStateChangeListener listener)
    {
        super((IRuntimeDebugClientTarget)stackFrame.getDebugTarget());
        this.stackFrame = stackFrame;
        this.path = path;
        this.parentUuid = parentUuid;
        this.value = value;
        this.listener = listener;
        updatePresentation(value);
    }

    /** Creates the value with variables made from the given properties. */
    public BslValue(IBslStackFrame stackFrame, BslValuePath path, UUID parentUuid, BaseValueInfoData value,
        List<CalculationResultContextPropertyInfo> properties, IBslValueStateChangeListener listener,
        boolean isIndexedElementValue)
    {
        this(stackFrame, path, parentUuid, value, listener);
        variables = properties.stream().map(property -> getDebugTarget().getVariablesFactory().createVariable(
            stackFrame, property.getPropInfo(), path.toProperty(property.getPropInfo().getPropName()),
            property.getValueInfo(), parentUuid)).sorted(Comparator.comparing(IBslVariable::getName,
            String.CASE_INSENSITIVE_ORDER)).toArray(IBslVariable[]::new);
    }

    @Override
    public IBslVariable[] getVariables() throws DebugException
    {
        return variables == null ? EMPTY_CHILDREN : variables;
    }

    @Override
    public void evaluate() throws DebugException
    {
    }

    @Override
    public IEvaluationChain reevaluate()
    {
        return null;
    }

    @Override
    public String getReferenceTypeName() throws DebugException
    {
        return value.getTypeName();
    }

    @Override
    public String getValueString() throws DebugException
    {
        return presentation;
    }

    @Override
    public boolean isAllocated() throws DebugException
    {
        return true;
    }

    @Override
    public boolean hasVariables() throws DebugException
    {
        return value.getIsSupportIContext() || value.getIsIIndexedCollectionRO() || value.getIsSupportIEnumValue();
    }

    /** @return the frame in which the value was evaluated */
    public IBslStackFrame getStackFrame()
    {
        return stackFrame;
    }

    /** @return the path that led to the value */
    public BslValuePath getPath()
    {
        return path;
    }

    /** @return the unique identifier of the top of the value */
    public UUID getParentUuid()
    {
        return parentUuid;
    }

    /** @return whether the variables are loaded */
    public boolean isEvaluated()
    {
        return variablesState == EvaluationState.EVALUATED;
    }

    /** @return whether the state is not evaluated or evaluating */
    protected static boolean isNotEvaluatedOrEvaluating(EvaluationState state)
    {
        return state != EvaluationState.EVALUATED;
    }

    /** Tells the listener that this value changed. */
    protected void valueStateChanged()
    {
        listener.valueStateChanged(this);
    }

    /** Sends a request to evaluate the path in this value's frame with the view; the listener gets the result. */
    protected void evaluate(BslValuePath valuePath, ViewInterface viewInterface, IEvaluationListener resultListener)
        throws DebugException
    {
        getDebugTarget().getEvaluationEngine().evaluate(evaluationChain(valuePath, viewInterface, resultListener));
    }

    /** @return the request chain that {@code evaluate} sends for the same arguments */
    IEvaluationChain evaluationChain(BslValuePath valuePath, ViewInterface viewInterface,
        IEvaluationListener resultListener)
    {
        return new EvaluationChain(stackFrame, EvaluationRequest.builder(valuePath).setStackFrame(stackFrame)
            .setExpressionUuid(parentUuid).setInterface(viewInterface).setEvaluationListener(resultListener).build());
    }

    /** @return whether current keeps its class for info; if not, the listener gets a fresh value of the right class */
    protected boolean keepReevaluatedValue(IBslValue current, BaseValueInfoData info)
    {
        IBslValue fresh = getDebugTarget().getValuesFactory().createValue(stackFrame, path, parentUuid, info, listener);
        if (fresh.getClass() == current.getClass())
        {
            return true;
        }
        listener.valueStateChanged(fresh);
        return false;
    }

    /** Recomputes the presentation from the value information. */
    protected void updatePresentation(BaseValueInfoData info)
    {
        presentation = RuntimePresentationConverter.presentation(info.getPresentation());
    }

    /** @return the children's reevaluation chains combined, {@code null} when there are none */
    protected IEvaluationChain getReevaluation(IBslVariable[] children)
    {
        return Arrays.stream(children).map(child -> ((BslVariable)child).getValue().reevaluate())
            .reduce(null, (chain, next) -> chain == null ? next : chain.combine(next));
    }
}
