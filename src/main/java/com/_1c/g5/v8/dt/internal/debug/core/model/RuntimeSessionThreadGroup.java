package com._1c.g5.v8.dt.internal.debug.core.model;

import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugClientTarget;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.debug.core.model.IThread;

/** Groups the debug target threads of one runtime session. */
public class RuntimeSessionThreadGroup
    extends RuntimeDebugElement
{
    private final List<IThread> threads = new CopyOnWriteArrayList<>();

    private final UUID sessionUuid;

    private final String name;

    /**
     * Creates the group.
     *
     * @param target the debug target
     * @param sessionUuid the session UUID
     * @param name the group name
     */
    public RuntimeSessionThreadGroup(IRuntimeDebugClientTarget target, UUID sessionUuid, String name)
    {
        super(target);
        this.sessionUuid = sessionUuid;
        this.name = name;
    }

    /** @param thread the thread to add */
    public void addThread(IThread thread)
    {
        threads.add(thread);
    }

    /** @param thread the thread to remove */
    public void removeThread(IThread thread)
    {
        threads.remove(thread);
    }

    /** @return the threads of the session */
    public IThread[] getThreads()
    {
        return threads.toArray(new IThread[0]);
    }

    /** @return the session UUID */
    public UUID getSessionUuid()
    {
        return sessionUuid;
    }

    /** @return the group name */
    public String getName()
    {
        return name;
    }
}
