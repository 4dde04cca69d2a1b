/*
 * Represents a debugger value whose children are the named properties of an evaluated context. The
 * children are fetched by evaluating the value's path with the CONTEXT view interface. Each
 * returned property becomes a variable, and the sorted array is cached together with the refreshed
 * raw value. The shared variablesState field moves from NOT_EVALUATED through EVALUATING to
 * EVALUATED under synchronized(this), and each move is announced through valueStateChanged.
 * reevaluate builds an evaluation chain that merges the fresh children into the cached ones and
 * appends the reevaluation of those children.
 */
package com._1c.g5.v8.dt.internal.debug.core.model.values;

import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;
import com._1c.g5.v8.dt.debug.core.model.IBslVariable;
import com._1c.g5.v8.dt.debug.core.model.evaluation.EvaluationChain;
import com._1c.g5.v8.dt.debug.core.model.evaluation.EvaluationRequest;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationChain;
import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValue;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValueStateChangeListener;
import com._1c.g5.v8.dt.debug.model.calculations.BaseValueInfoData;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultBaseData;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultContextPropertyInfo;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultObjData;
import com._1c.g5.v8.dt.debug.model.calculations.ViewInterface;
import com._1c.g5.v8.dt.internal.debug.core.DebugCorePlugin;
import com._1c.g5.v8.dt.internal.debug.core.model.ReevaluationMerger;
import com.google.common.base.Preconditions;

import java.text.MessageFormat;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import org.eclipse.debug.core.DebugException;

/**
 * {@link IBslValue} implementation for context values according to
 * com._1c.g4.v8.dt.debug.EvaluationService.ViewInterface.CONTEXT
 *
 */
public class BslContextValue
    extends BslValue
    implements IBslValue
{

    /**
     * Constructor.
     * 
     * @param stackFrame {@link IBslStackFrame}, in which the value was evaluated
     * @param path {@link BslValuePath}, which leaded to the value
     * @param parentUuid unique identifier of the top of the value
     * @param value {@link BaseValueInfoData}, which contains raw information about the value
     * @param listener {@link IBslValueStateChangeListener} for state change events
     */
    public BslContextValue(IBslStackFrame stackFrame, BslValuePath path, UUID parentUuid, BaseValueInfoData value,
        IBslValueStateChangeListener listener)
    {
        // No properties are supplied here, so the children are unknown and the state starts as
        // NOT_EVALUATED; the first getVariables or evaluate call fetches them.
        super(stackFrame, path, parentUuid, value, listener);
        // The check runs after super, so an unsuitable raw value is rejected with
        // IllegalArgumentException only once the superclass has been initialised.
        Preconditions.checkArgument(value.getIsSupportIContext(), "%s can be created only for contenxt value", //$NON-NLS-1$
            getClass());
        variablesState = EvaluationState.NOT_EVALUATED;
    }

    /**
     * Constructor.
     * 
     * @param stackFrame {@link IBslStackFrame}, in which the value was evaluated
     * @param path {@link BslValuePath}, which leaded to the value
     * @param parentUuid unique identifier of the top of the value
     * @param value {@link BaseValueInfoData}, which contains raw information about the value
     * @param properties {@link List} of {@link CalculationResultContextPropertyInfo}, which contains property values
     * @param listener {@link IBslValueStateChangeListener} for state change events
     * @param isIndexedElementValue indexed element value
     */
    public BslContextValue(IBslStackFrame stackFrame, BslValuePath path,
        UUID parentUuid, BaseValueInfoData value, List<CalculationResultContextPropertyInfo> properties,
        IBslValueStateChangeListener listener, boolean isIndexedElementValue)
    {
        super(stackFrame, path, parentUuid, value, properties, listener, isIndexedElementValue);
        Preconditions.checkArgument(value.getIsSupportIContext(), "%s can be created only for contenxt value", //$NON-NLS-1$
            getClass());
        // Marking the value evaluated at once means neither getVariables nor evaluate sends a
        // CONTEXT request for it; only reevaluate refreshes it.
        variablesState = EvaluationState.EVALUATED;
    }

    @Override
    public IBslVariable[] getVariables()
        throws DebugException
    {
        // Both NOT_EVALUATED and EVALUATING start a request here, so a call made while a
        // background evaluate is pending issues its own request instead of waiting.
        if (isNotEvaluatedOrEvaluating(variablesState))
        {
            evaluate(getPath(), ViewInterface.CONTEXT, result -> {
                CalculationResultBaseData evaluation = result.getResult();
                if (evaluation != null)
                {
                    // The raw value is replaced before the lock is taken, while the children and
                    // the state are updated together inside it.
                    value = evaluation.getResultValueInfo();
                    synchronized (this)
                    {
                        // The overload below turns the property list into sorted variables, or
                        // EMPTY_CHILDREN when the result carries none.
                        variables = getVariables(evaluation);
                        variablesState = EvaluationState.EVALUATED;
                        valueStateChanged();
                    }
                } else
                    throw new DebugException(DebugCorePlugin.createErrorStatus(MessageFormat.format(
                        Messages.BslContextValue_Unexpected_empty_value_evaluation_result_for__0, getValueString())));
            });
        }
        // The field is read after evaluate returns, so what it holds depends on whether the result
        // listener has already run.
        return variables;
    }

    @Override
    public void evaluate()
        throws DebugException
    {
        // The unsynchronised check avoids taking the lock once the value is evaluated or being
        // evaluated. The repeated check inside the lock lets only one thread switch to EVALUATING
        // and send the request.
        if (variablesState == EvaluationState.NOT_EVALUATED)
        {
            synchronized (this)
            {
                if (variablesState == EvaluationState.NOT_EVALUATED)
                {
                    // The state is set before the request is sent, so a second evaluate call sees
                    // EVALUATING and does nothing.
                    variablesState = EvaluationState.EVALUATING;
                    valueStateChanged();
                    // The listener locks this object again; Java monitors are reentrant, so this
                    // does not deadlock if the listener runs on the same thread.
                    evaluate(getPath(), ViewInterface.CONTEXT, result -> {
                        CalculationResultBaseData evaluation = result.getResult();
                        if (evaluation != null)
                        {
                            value = evaluation.getResultValueInfo();
                            synchronized (this)
                            {
                                variables = getVariables(evaluation);
                                variablesState = EvaluationState.EVALUATED;
                                valueStateChanged();
                            }
                        } else
                            throw new DebugException(DebugCorePlugin.createErrorStatus(MessageFormat.format(
                                Messages.BslContextValue_Unexpected_empty_value_evaluation_result_for__0,
                                getValueString())));
                    });
                }
            }
        }
    }

    @Override
    public IEvaluationChain reevaluate()
    {
        // A value that was never evaluated has nothing to refresh, and callers receive null
        // instead of a chain.
        if (isEvaluated())
        {
            // The request carries the parent UUID as the expression UUID, so the path is
            // re-evaluated relative to the same top-level expression as the original evaluation.
            IEvaluationChain reevaluation =
                new EvaluationChain(getStackFrame(),
                    EvaluationRequest.builder(getPath()).setStackFrame(getStackFrame()).setExpressionUuid(
                        getParentUuid()).setInterface(ViewInterface.CONTEXT).setEvaluationListener(result -> {
                            CalculationResultBaseData evaluation = result.getResult();
                            if (evaluation != null)
                            {
                                BaseValueInfoData newValue = evaluation.getResultValueInfo();
                                // When keepReevaluatedValue rejects the new raw value, the value,
                                // its presentation and its children all stay as they were.
                                if (keepReevaluatedValue(this, newValue))
                                {
                                    value = newValue;
                                    updatePresentation(newValue);
                                    synchronized (this)
                                    {
                                        // The merger combines the previously shown variables with
                                        // the freshly built ones rather than simply replacing the
                                        // array.
                                        variables =
                                            ReevaluationMerger
                                                .merge(variables, getVariables(evaluation));
                                        variablesState = EvaluationState.EVALUATED;
                                        valueStateChanged();
                                    }
                                }
                            } else
                                throw new DebugException(DebugCorePlugin.createErrorStatus(MessageFormat.format(
                                    Messages.BslContextValue_Unexpected_empty_value_evaluation_result_for__0,
                                    getValueString())));
                        }).build());
            // Children that were already loaded add their own reevaluations to the chain, so the
            // whole expanded subtree is refreshed. Without loaded children, only this value is
            // re-evaluated.
            if (variables != null)
                reevaluation.combine(getReevaluation(variables));
            return reevaluation;
        }
        return null;
    }

    /**
     * Gets variables from correctly evaluated value.
     * 
     * @param calculationResult calculation result as {@link CalculationResultBaseData}
     * @return variables array
     * @throws DebugException if any error occurs during variables retrieving
     */
    protected IBslVariable[] getVariables(CalculationResultBaseData calculationResult)
        throws DebugException
    {
        // A missing calculation result or a missing property list both yield EMPTY_CHILDREN rather
        // than an exception.
        CalculationResultObjData calculationData = calculationResult.getCalculationResult();
        if (calculationData != null && calculationData.getValueOfContextPropInfo() != null)
        {
            List<CalculationResultContextPropertyInfo> properties = calculationData.getValueOfContextPropInfo();
            // Each property becomes a variable through the debug target's factory, with the path
            // extended by the property name and the parent UUID kept the same. The variables are
            // then sorted by name ignoring case, so "beta" and "Alpha" come out as "Alpha",
            // "beta".
            return properties.stream()
                .map(property -> getDebugTarget().getVariablesFactory()
                    .createVariable(getStackFrame(), property.getPropInfo(), getPath().toProperty(property.getPropInfo().getPropName()),
                        property.getValueInfo(), getParentUuid()))
                .sorted(Comparator.comparing(IBslVariable::getName, String.CASE_INSENSITIVE_ORDER)).toArray(
                    IBslVariable[]::new);
        }
        return EMPTY_CHILDREN;
    }
}
