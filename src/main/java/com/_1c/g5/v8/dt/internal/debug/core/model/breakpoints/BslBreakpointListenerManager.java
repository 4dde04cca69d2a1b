package com._1c.g5.v8.dt.internal.debug.core.model.breakpoints;

import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslBreakpointListener;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslBreakpointListener.Action;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslLineBreakpoint;
import com.google.inject.Singleton;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.emf.common.util.URI;

/** Keeps the breakpoint listeners and notifies them. */
@Singleton
public class BslBreakpointListenerManager
{
    private final CopyOnWriteArrayList<IBslBreakpointListener> listeners = new CopyOnWriteArrayList<>();

    /** Adds the listener unless it is already there. */
    public void addListener(IBslBreakpointListener listener)
    {
        listeners.addIfAbsent(listener);
    }

    /** Removes the listener. */
    public void removeListener(IBslBreakpointListener listener)
    {
        listeners.remove(listener);
    }

    /** Tells every listener of the hit; returns SKIP if one votes SKIP and none votes SUSPEND, else SUSPEND. */
    public Action notifyBreakpointHit(IBslLineBreakpoint breakpoint)
    {
        List<Action> votes = listeners.stream().map(listener -> listener.breakpointHit(breakpoint)).toList();
        return votes.contains(Action.SKIP) && !votes.contains(Action.SUSPEND) ? Action.SKIP : Action.SUSPEND;
    }

    /** Tells the listeners that the breakpoint's condition failed at runtime. */
    public void notifyBreakpointConditionRuntimeError(IBslLineBreakpoint breakpoint, String title, String message)
    {
        listeners.forEach(listener -> listener.breakpointConditionRuntimeError(breakpoint, title, message));
    }

    /** Tells the listeners to show a runtime error in the module. */
    public void notifyShowErrorRequested(URI moduleUri, int line, int posInLine, String moduleName,
        String description, String longDescription)
    {
        listeners.forEach(listener -> listener.showErrorRequested(moduleUri, line, posInLine, moduleName,
            description, longDescription));
    }

    /** Tells the listeners to show the metadata object. */
    public void notifyShowMetadataObjectRequest(URI objectUri)
    {
        listeners.forEach(listener -> listener.showMetadataObjectRequested(objectUri));
    }
}
