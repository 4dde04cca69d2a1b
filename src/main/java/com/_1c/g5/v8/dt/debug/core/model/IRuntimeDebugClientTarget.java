package com._1c.g5.v8.dt.debug.core.model;

import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationEngine;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValueFactory;
import com._1c.g5.v8.dt.debug.core.runtime.version.IDebugServerVersion;
import com._1c.g5.v8.dt.debug.model.area.DebugAreaInfo;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetType;
import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;

import java.util.List;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IDebugElement;
import org.eclipse.debug.core.model.IDebugTarget;

/** Debug target connected to a runtime debug server. */
public interface IRuntimeDebugClientTarget
    extends IDebugTarget
{
    /** @return the current debug area name or {@code null} */
    String getDebugAreaName();

    /** @return whether the debug area and auto-attach settings can be changed */
    boolean canConfigure();

    /** Makes the given area ({@code null} for none) current and shows its targets. */
    void configureDebugArea(DebugAreaInfo area) throws DebugException;

    /** @return the debug areas of the project */
    List<DebugAreaInfo> getDebugAreas() throws DebugException;

    /** Sends the debug areas to the server and saves them. */
    void setDebugAreas(List<DebugAreaInfo> areas) throws DebugException;

    /** Sets the types of the targets attached automatically. */
    void setAutoconnectDebugTargets(List<DebugTargetType> debugTargets) throws DebugException;

    /** @return the types of the targets attached automatically */
    List<DebugTargetType> getAutoconnectDebugTargets() throws DebugException;

    /** Connects to the debug server; returns whether the connection is established. */
    boolean connect(String debugServerUrl, String infobaseAlias, String password) throws DebugException;

    /** @return the session thread groups */
    IDebugElement[] getThreadGroups() throws DebugException;

    /** @return the evaluation engine */
    IEvaluationEngine getEvaluationEngine();

    /** @return the values factory */
    IBslValueFactory getValuesFactory();

    /** @return the variables factory */
    IBslVariableFactory getVariablesFactory();

    /** @return the module locator */
    IBslModuleLocator getModuleLocator();

    /** @return the debug server URL */
    String getDebugServerUrl();

    /** @return the debug server version */
    IDebugServerVersion getVersion();

    /** @return the script variant */
    ScriptVariant getScriptVariant();
}
