/*
 * Runs a daemon thread that pings the debug client for pending events every 200 milliseconds. Each
 * event is routed by kind to the event processor, or, for evaluation results, to the evaluation
 * engine. The running flag is shared by start, stop, the loop and the TERMINATE handler. Clearing
 * it ends the loop after the current round and skips the remaining events of the batch. Failures
 * of a single ping or handler are logged, and polling goes on.
 */
package com._1c.g5.v8.dt.internal.debug.core.model;

import com._1c.g5.v8.dt.debug.core.model.IRuntimeEventDispatcher;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeEventProcessor;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationEngine;
import com._1c.g5.v8.dt.debug.core.runtime.client.IRuntimeDebugClient;
import com._1c.g5.v8.dt.debug.core.runtime.client.RuntimeDebugClientException;
import com._1c.g5.v8.dt.debug.core.runtime.client.RuntimeDebugEvent;
import com._1c.g5.v8.dt.internal.debug.core.DebugCorePlugin;
import com._1c.g5.v8.dt.internal.debug.core.model.evaluation.RuntimeEvaluationEngine;

import org.eclipse.debug.core.DebugException;

/** Polls the debug server for events on a daemon thread and hands them to the processor or the engine. */
public class RuntimeEventDispatcher
    implements IRuntimeEventDispatcher
{
    /**
     * Volatile so that a stop call from another thread is seen by the polling loop and the
     * per-event filter.
     */
    private volatile boolean running;

    @Override
    public void start(IRuntimeEventProcessor processor, IRuntimeDebugClient client, IEvaluationEngine engine)
    {
        // Set before the thread starts so that the loop's first check passes.
        running = true;
        Thread thread = new Thread(() -> poll(processor, client, engine), "Runtime event dispatcher"); //$NON-NLS-1$
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void stop()
    {
        running = false;
    }

    private void poll(IRuntimeEventProcessor processor, IRuntimeDebugClient client, IEvaluationEngine engine)
    {
        while (running)
        {
            try
            {
                // The filter checks running again for each event, so after stop or a TERMINATE
                // event the rest of the batch is not dispatched.
                client.ping().stream().filter(event -> running).forEach(event -> dispatch(event, processor, engine));
            }
            catch (RuntimeDebugClientException e)
            {
                // Ping failures that happen after stop are not logged.
                if (running)
                {
                    DebugCorePlugin.log(e);
                }
            }
            try
            {
                // Waits 200 ms between pings. An interrupt ends the thread at once.
                Thread.sleep(200);
            }
            catch (InterruptedException e)
            {
                return;
            }
        }
    }

    private void dispatch(RuntimeDebugEvent event, IRuntimeEventProcessor processor, IEvaluationEngine engine)
    {
        try
        {
            switch (event.getKind())
            {
                case TARGET_STARTED -> processor.handleDebugTargetStart(event.getTarget());
                case TARGET_QUIT -> processor.handleDebugTargetTerminate(event.getTarget());
                case SUSPENDED -> processor.handleSuspension(event.getTarget(), event.getStack(),
                    event.isCausedSuspension());
                case SUSPENDED_BY_EXCEPTION -> processor.handleSuspensionByException(event.getTarget(),
                    event.getException(), event.getStack());
                case CONDITION_ERROR -> processor.handleSuspensionByConditionalException(event.getTarget(),
                    event.getConditionError());
                case SHOW_ERROR -> processor.handleShowErrorRequest(event.isRequestConnection(), event.getTargets(),
                    event.getErrors());
                case SHOW_METADATA -> processor.handleShowMetadataObjectRequest(event.getMetadataObjectName());
                case TERMINATE ->
                {
                    // Clearing running first stops both the rest of this batch and the loop before
                    // the processor handles termination.
                    running = false;
                    processor.handleTerminate();
                }
                // The engine is cast to RuntimeEvaluationEngine. Another engine type throws
                // ClassCastException here, which the catch below logs.
                case EVALUATED -> ((RuntimeEvaluationEngine)engine).evaluationCompleted(event.getRequestId(),
                    event.getResult());
            }
        }
        catch (DebugException | RuntimeException e)
        {
            // Catching per event keeps one failing handler from ending the polling loop.
            DebugCorePlugin.log(e);
        }
    }
}
