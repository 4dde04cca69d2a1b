/*
 * Sends each request of a chain to the runtime client under a fresh random request id, and keeps
 * the request in a map until its answer comes back through evaluationCompleted. That map is the
 * only state the methods share. evaluate adds to it, evaluationCompleted removes an entry and
 * hands the result to that request's listener, and notifySuspended and dispose empty it so that
 * answers arriving later find nothing and are dropped. A client failure removes only the entry
 * just added and ends the loop, so earlier requests of the same chain stay pending.
 */
package com._1c.g5.v8.dt.internal.debug.core.model.evaluation;

import com._1c.g5.v8.dt.debug.core.model.evaluation.EvaluationRequest;
import com._1c.g5.v8.dt.debug.core.model.evaluation.EvaluationResult;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationChain;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationEngine;
import com._1c.g5.v8.dt.debug.core.runtime.client.IRuntimeDebugClient;
import com._1c.g5.v8.dt.debug.core.runtime.client.RuntimeDebugClientException;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultBaseData;
import com._1c.g5.v8.dt.internal.debug.core.DebugCorePlugin;
import com._1c.g5.v8.dt.internal.debug.core.model.BslStackFrame;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.debug.core.DebugException;

/** Sends evaluation requests through the runtime client; the answers come back as events. */
public class RuntimeEvaluationEngine
    implements IEvaluationEngine
{
    private final IRuntimeDebugClient client;
    /**
     * Concurrent map, so evaluate, evaluationCompleted and clear can touch it from different
     * threads without a lock.
     */
    private final Map<UUID, EvaluationRequest> pending = new ConcurrentHashMap<>();

    /** Creates the engine working through the client. */
    public RuntimeEvaluationEngine(IRuntimeDebugClient client)
    {
        this.client = client;
    }

    @Override
    public void evaluate(IEvaluationChain chain) throws DebugException
    {
        for (EvaluationRequest request : chain.getRequests())
        {
            BslStackFrame frame = (BslStackFrame)request.getStackFrame();
            UUID requestId = UUID.randomUUID();
            // Stored before the client call, so an answer that arrives before client.evaluate
            // returns still finds its request.
            pending.put(requestId, request);
            try
            {
                client.evaluate(frame.getThread().getRuntimeDebugTarget(), frame.getLevel(), request.getPath(),
                    request.getInterface(), request.getExpressionUuid(), requestId);
            }
            catch (RuntimeDebugClientException e)
            {
                pending.remove(requestId);
                throw DebugCorePlugin.createDebugException(e);
            }
        }
    }

    /** Hands the answer to its request's listener; answers of forgotten requests are dropped. */
    public void evaluationCompleted(UUID requestId, CalculationResultBaseData result)
    {
        // remove, not get, so a repeated answer with the same id reaches the listener at most
        // once.
        EvaluationRequest request = pending.remove(requestId);
        if (request != null)
        {
            try
            {
                request.getEvaluationListener().evaluationCompleted(new EvaluationResult(result));
            }
            catch (DebugException e)
            {
                // A listener failure is logged, not rethrown, so it does not disturb whoever
                // delivered the answer.
                DebugCorePlugin.log(e);
            }
        }
    }

    /** Forgets the pending requests: the target was suspended again. */
    public void notifySuspended()
    {
        pending.clear();
    }

    @Override
    public void dispose()
    {
        pending.clear();
    }
}
