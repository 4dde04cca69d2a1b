package com._1c.g5.v8.dt.internal.debug.core.model.values;

import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;
import com._1c.g5.v8.dt.debug.core.model.IBslVariable;
import com._1c.g5.v8.dt.debug.core.model.evaluation.EvaluationChain;
import com._1c.g5.v8.dt.debug.core.model.evaluation.EvaluationRequest;
import com._1c.g5.v8.dt.debug.core.model.evaluation.EvaluationResult;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationChain;
import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValueStateChangeListener;
import com._1c.g5.v8.dt.debug.model.calculations.BaseValueInfoData;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultBaseData;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultContextPropertyInfo;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultEnumAndColPropertyInfo;
import com._1c.g5.v8.dt.debug.model.calculations.PropInfoBaseData;
import com._1c.g5.v8.dt.debug.model.calculations.ViewInterface;
import com._1c.g5.v8.dt.internal.debug.core.DebugCorePlugin;
import com._1c.g5.v8.dt.internal.debug.core.model.ReevaluationMerger;

import java.text.MessageFormat;
import java.util.List;
import java.util.UUID;

import org.eclipse.debug.core.DebugException;

/** Value whose variables are the elements of a collection, named by index. */
public abstract class BslIndexedValue
    extends BslValue
{
    private final ViewInterface viewInterface;

    /** Creates the value whose elements are got with the view interface. */
    protected BslIndexedValue(IBslStackFrame stackFrame, BslValuePath path, UUID parentUuid, BaseValueInfoData value,
        ViewInterface viewInterface, IBslValueStateChangeListener listener)
    {
        super(stackFrame, path, parentUuid, value, listener);
        this.viewInterface = viewInterface;
    }

    /** Creates the value with variables made from the given properties. */
    protected BslIndexedValue(IBslStackFrame stackFrame, BslValuePath path, UUID parentUuid, BaseValueInfoData value,
        ViewInterface viewInterface, List<CalculationResultContextPropertyInfo> properties,
        IBslValueStateChangeListener listener, boolean isIndexedElementValue)
    {
        super(stackFrame, path, parentUuid, value, properties, listener, isIndexedElementValue);
        this.viewInterface = viewInterface;
    }

    /** @return the collection's elements in the evaluation result, never {@code null} */
    protected abstract List<CalculationResultEnumAndColPropertyInfo> getValuesCollection(
        CalculationResultBaseData calculationResult) throws DebugException;

    /** @return the path of the element with the index */
    protected abstract BslValuePath toIndexedChild(BslValuePath parent, int index);

    @Override
    public IBslVariable[] getVariables() throws DebugException
    {
        if (isNotEvaluatedOrEvaluating(variablesState))
        {
            evaluate(getPath(), viewInterface, this::loaded);
        }
        return super.getVariables();
    }

    @Override
    public synchronized void evaluate() throws DebugException
    {
        if (variablesState == EvaluationState.NOT_EVALUATED)
        {
            variablesState = EvaluationState.EVALUATING;
            valueStateChanged();
            evaluate(getPath(), viewInterface, this::loaded);
        }
    }

    @Override
    public IEvaluationChain reevaluate()
    {
        if (!isEvaluated())
        {
            return null;
        }
        IEvaluationChain chain = new EvaluationChain(getStackFrame(), EvaluationRequest.builder(getPath())
            .setStackFrame(getStackFrame())
            .setExpressionUuid(getParentUuid())
            .setInterface(viewInterface)
            .setEvaluationListener(result -> {
                CalculationResultBaseData evaluation = check(result);
                BaseValueInfoData newValue = evaluation.getResultValueInfo();
                if (keepReevaluatedValue(this, newValue))
                {
                    value = newValue;
                    updatePresentation(newValue);
                    synchronized (this)
                    {
                        variables = ReevaluationMerger.merge(variables, getVariables(evaluation));
                        variablesState = EvaluationState.EVALUATED;
                        valueStateChanged();
                    }
                }
            })
            .build());
        if (variables != null)
        {
            chain.combine(getReevaluation(variables));
        }
        return chain;
    }

    private void loaded(EvaluationResult result) throws DebugException
    {
        CalculationResultBaseData evaluation = check(result);
        value = evaluation.getResultValueInfo();
        synchronized (this)
        {
            variables = getVariables(evaluation);
            variablesState = EvaluationState.EVALUATED;
            valueStateChanged();
        }
    }

    private CalculationResultBaseData check(EvaluationResult result) throws DebugException
    {
        if (result.getResult() == null)
        {
            throw new DebugException(DebugCorePlugin.createErrorStatus(MessageFormat.format(
                Messages.BslContextValue_Unexpected_empty_value_evaluation_result_for__0, getValueString())));
        }
        return result.getResult();
    }

    private IBslVariable[] getVariables(CalculationResultBaseData calculationResult) throws DebugException
    {
        List<CalculationResultEnumAndColPropertyInfo> elements = getValuesCollection(calculationResult);
        IBslVariable[] result = new IBslVariable[elements.size()];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = getDebugTarget().getVariablesFactory()
                .createVariable(getStackFrame(), new PropInfoBaseData(String.valueOf(i)),
                    toIndexedChild(getPath(), i), elements.get(i).getValueInfo(), getParentUuid());
        }
        return result;
    }
}
