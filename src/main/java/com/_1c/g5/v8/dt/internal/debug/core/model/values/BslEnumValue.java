package com._1c.g5.v8.dt.internal.debug.core.model.values;

import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;
import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.debug.core.model.values.IBslEnumValue;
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
 * BSL enum value. It is some kind of debug interface for BSL enumerations according to
 * com._1c.g4.v8.dt.debug.EvaluationService.ViewInterface.ENUM.
 *
 */
public class BslEnumValue
    extends BslIndexedValue
    implements IBslEnumValue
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
    public BslEnumValue(IBslStackFrame stackFrame, BslValuePath path, UUID parentUuid, BaseValueInfoData value,
        IBslValueStateChangeListener listener)
    {
        // ViewInterface.ENUM is handed to the superclass, so element requests for this value ask
        // the debugger for its enumeration view.
        super(stackFrame, path, parentUuid, value, ViewInterface.ENUM, listener);
        // The check runs after super() because Java requires the superclass call first. A value
        // that does not support enumeration fails here with IllegalArgumentException.
        Preconditions.checkArgument(value.getIsSupportIEnumValue(), "%s can be created only for enum value", this); //$NON-NLS-1$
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
    public BslEnumValue(IBslStackFrame stackFrame, BslValuePath path,
        UUID parentUuid, BaseValueInfoData value, List<CalculationResultContextPropertyInfo> properties,
        IBslValueStateChangeListener listener, boolean isIndexedElementValue)
    {
        super(stackFrame, path, parentUuid, value, ViewInterface.ENUM, properties, listener,
            isIndexedElementValue);
        Preconditions.checkArgument(value.getIsSupportIEnumValue(), "%s can be created only for enum value", this); //$NON-NLS-1$
    }

    @Override
    protected List<CalculationResultEnumAndColPropertyInfo> getValuesCollection(
        CalculationResultBaseData calculationResult)
        throws DebugException
    {
        CalculationResultObjData calculationResultData = calculationResult.getCalculationResult();
        // A missing result object or missing enum info yields an empty list, never null, so the
        // enumeration shows no elements instead of failing.
        if (calculationResultData != null && calculationResultData.getValueOfEnumInfo() != null)
            return calculationResultData.getValueOfEnumInfo();
        else
            return Collections.emptyList();
    }

    @Override
    protected BslValuePath toIndexedChild(BslValuePath parent, int index)
    {
        // The child path is always built from this value's own path as an enum element at the
        // given index. The parent argument is not used.
        return getPath().toEnumElement(index);
    }
}
