package com._1c.g5.v8.dt.debug.core.model;

import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationEngine;
import com._1c.g5.v8.dt.debug.core.runtime.client.IRuntimeDebugClient;

/** Polls the debug server for events and dispatches them. */
public interface IRuntimeEventDispatcher
{
    /** Starts dispatching the client's events to the processor and the engine. */
    void start(IRuntimeEventProcessor processor, IRuntimeDebugClient client, IEvaluationEngine engine);

    /** Stops dispatching. */
    void stop();
}
