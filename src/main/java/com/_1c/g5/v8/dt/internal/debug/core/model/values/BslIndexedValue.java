/*
 * Loads a collection's elements lazily. The first getVariables or evaluate sends one evaluation of
 * the value's own path with the view interface. loaded then turns the answer into one variable per
 * element, named by its index, with a path built by toIndexedChild. Subclasses decide where the
 * elements sit in the result and how an index becomes a path. reevaluate resends that request in
 * merge mode, combined with the children's own chains. In that mode loaded either keeps this
 * object and merges the fresh variables into the old ones, or, when the value's kind changed,
 * leaves the listener with the replacement made by keepReevaluatedValue.
 */
package com._1c.g5.v8.dt.internal.debug.core.model.values;

import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;
import com._1c.g5.v8.dt.debug.core.model.IBslVariable;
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
import java.util.stream.IntStream;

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
        // Only sends the request and does not mark the state EVALUATING, so repeated calls before
        // the answer each send one; the return is whatever loaded has stored by then, or the empty
        // array.
        if (!isEvaluated())
        {
            evaluate(getPath(), viewInterface, result -> loaded(result, false));
        }
        return super.getVariables();
    }

    @Override
    public synchronized void evaluate() throws DebugException
    {
        // Checked and set under the lock, so concurrent callers send a single request; listeners
        // see EVALUATING before the request goes out.
        if (variablesState == EvaluationState.NOT_EVALUATED)
        {
            variablesState = EvaluationState.EVALUATING;
            valueStateChanged();
            evaluate(getPath(), viewInterface, result -> loaded(result, false));
        }
    }

    @Override
    public IEvaluationChain reevaluate()
    {
        // Nothing to refresh before the first load; null means "no chain" to getReevaluation in
        // the parent.
        if (!isEvaluated())
        {
            return null;
        }
        IEvaluationChain chain = evaluationChain(getPath(), viewInterface, result -> loaded(result, true));
        // Children are refreshed in the same round trip only when variables were ever set.
        return variables == null ? chain : chain.combine(getReevaluation(variables));
    }

    private void loaded(EvaluationResult result, boolean merge) throws DebugException
    {
        CalculationResultBaseData evaluation = result.getResult();
        if (evaluation == null)
        {
            // An empty answer is reported as a DebugException carrying the value's current
            // presentation.
            throw new DebugException(DebugCorePlugin.createErrorStatus(MessageFormat.format(
                Messages.BslContextValue_Unexpected_empty_value_evaluation_result_for__0, getValueString())));
        }
        BaseValueInfoData info = evaluation.getResultValueInfo();
        // In merge mode a changed kind means keepReevaluatedValue has already handed a new value
        // to the listener, so this object is left untouched.
        if (merge && !keepReevaluatedValue(this, info))
        {
            return;
        }
        value = info;
        // The presentation is recomputed only on reevaluation; a first load keeps the one computed
        // from the info given to the constructor.
        if (merge)
        {
            updatePresentation(info);
        }
        // Same lock as evaluate, so readers of the state never see EVALUATED with stale variables.
        synchronized (this)
        {
            IBslVariable[] fresh = getVariables(evaluation);
            // On reevaluation ReevaluationMerger combines the old and fresh arrays; a first load
            // takes the fresh array as it is.
            variables = merge ? ReevaluationMerger.merge(variables, fresh) : fresh;
            variablesState = EvaluationState.EVALUATED;
            valueStateChanged();
        }
    }

    private IBslVariable[] getVariables(CalculationResultBaseData calculationResult) throws DebugException
    {
        List<CalculationResultEnumAndColPropertyInfo> elements = getValuesCollection(calculationResult);
        // Example: a result with three elements gives variables named "0", "1" and "2", with paths
        // toIndexedChild(path, 0) to toIndexedChild(path, 2), each with its element's value info
        // and this value's parentUuid.
        return IntStream.range(0, elements.size()).mapToObj(i -> getDebugTarget().getVariablesFactory().createVariable(
            getStackFrame(), new PropInfoBaseData(String.valueOf(i)), toIndexedChild(getPath(), i),
            elements.get(i).getValueInfo(), getParentUuid())).toArray(IBslVariable[]::new);
    }
}
