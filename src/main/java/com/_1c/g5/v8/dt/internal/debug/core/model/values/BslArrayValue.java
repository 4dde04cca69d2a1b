package com._1c.g5.v8.dt.internal.debug.core.model.values;

import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;
import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.debug.core.model.values.IBslArrayValue;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValueStateChangeListener;
import com._1c.g5.v8.dt.debug.model.calculations.BaseValueInfoData;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultBaseData;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultContextPropertyInfo;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultEnumAndColPropertyInfo;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultObjData;
import com._1c.g5.v8.dt.debug.model.calculations.ViewInterface;
import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.eclipse.debug.core.DebugException;

/**
 * BSL array value. It is some kind of debug interface for BSL arrays according to
 * com._1c.g4.v8.dt.debug.EvaluationService.ViewInterface.COLLECTION.
 *
 */
public class BslArrayValue
    extends BslIndexedValue
    implements IBslArrayValue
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
    public BslArrayValue(IBslStackFrame stackFrame, BslValuePath path, UUID parentUuid,
        BaseValueInfoData value, IBslValueStateChangeListener listener)
    {
        // ViewInterface.COLLECTION is handed to the superclass, so element requests for this value
        // ask the debugger for its collection view.
        super(stackFrame, path, parentUuid, value, ViewInterface.COLLECTION, listener);
        // The check runs after super() because Java requires the superclass call first. A value
        // that is not an indexed collection fails here with IllegalArgumentException.
        Preconditions.checkArgument(value.getIsIIndexedCollectionRO(),
            "%s can be created only for indexed collection value", this); //$NON-NLS-1$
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
    public BslArrayValue(IBslStackFrame stackFrame, BslValuePath path, UUID parentUuid,
        BaseValueInfoData value, List<CalculationResultContextPropertyInfo> properties,
        IBslValueStateChangeListener listener, boolean isIndexedElementValue)
    {
        super(stackFrame, path, parentUuid, value, ViewInterface.COLLECTION, properties, listener,
            isIndexedElementValue);
        Preconditions.checkArgument(value.getIsIIndexedCollectionRO(),
            "%s can be created only for indexed collection value", this); //$NON-NLS-1$
    }

    @Override
    protected List<CalculationResultEnumAndColPropertyInfo> getValuesCollection(
        CalculationResultBaseData calculationResult)
        throws DebugException
    {
        CalculationResultObjData calculationResultData = calculationResult.getCalculationResult();
        // A missing result object or missing collection info yields an empty list, never null, so
        // the array shows no elements instead of failing.
        if (calculationResultData != null && calculationResultData.getValueOfCollectionInfo() != null)
            return calculationResultData.getValueOfCollectionInfo();
        else
            return Collections.emptyList();
    }

    @Override
    protected BslValuePath toIndexedChild(BslValuePath parent, int index)
    {
        // The child path is always built from this value's own path, for example element 3 of this
        // array. The parent argument is not used.
        return getPath().toArrayElement(index);
    }
}
