/*
 * Models one runtime debug target as a debug thread whose state decides which stack frames and
 * actions are offered. Resume, step, attach and disconnect requests are forwarded to the owning
 * client target together with this thread's id. suspended, resumed and terminated set the state
 * and fire the matching debug events. updateStackFrames reuses old bottom frames whose modules
 * still match and records them. The next suspended call asks those frames to reevaluate their
 * values through the target's evaluation engine, so a stack update is expected before the
 * suspension that follows it.
 */
package com._1c.g5.v8.dt.internal.debug.core.model;

import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugTargetThread;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationChain;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetId;
import com._1c.g5.v8.dt.debug.model.base.data.StackItemViewInfoData;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IDisconnect;

/** A thread of the debug model standing for one runtime debug target. */
public class RuntimeDebugTargetThread
    extends RuntimeDebugElement
    implements IRuntimeDebugTargetThread, IDisconnect
{
    /**
     * Shared empty array returned whenever the thread is not suspended, so callers get an empty
     * stack rather than null.
     */
    private static final BslStackFrame[] NO_FRAMES = new BslStackFrame[0];

    private final RuntimeDebugClientTarget owner;

    private final DebugTargetId id;

    private volatile State state;

    private String nameSuffix;

    private RuntimeSessionThreadGroup threadGroup;

    /**
     * Top frame first. The array is replaced as a whole rather than edited in place, so a reader
     * sees either the old stack or the new one.
     */
    private volatile BslStackFrame[] frames = NO_FRAMES;

    /** The number of frames of the target's own stack, before the appended ones. */
    private int ownFrameCount;

    /**
     * Frames reused by the last updateStackFrames. suspended reevaluates them once and then clears
     * the list.
     */
    private List<BslStackFrame> keptFrames = List.of();

    /** Thread state; DISCONNECTED: not attached to the runtime target. */
    public enum State
    {
        DISCONNECTED, RUNNING, SUSPENDED, STEPPING, TERMINATED
    }

    /** Creates a running thread. */
    public RuntimeDebugTargetThread(RuntimeDebugClientTarget target, DebugTargetId id)
    {
        this(target, id, State.RUNNING);
    }

    /** Creates the thread in the state. */
    public RuntimeDebugTargetThread(RuntimeDebugClientTarget target, DebugTargetId id, State state)
    {
        super(target);
        owner = target;
        this.id = id;
        this.state = state;
    }

    @Override
    public DebugTargetId getRuntimeDebugTarget()
    {
        return id;
    }

    @Override
    public String getName()
    {
        String name = MessageFormat.format(Messages.RuntimeDebugTargetThread_0__target__1, id.getTargetType(), id);
        return nameSuffix == null ? name
            : MessageFormat.format(Messages.RuntimeDebugTargetThread_0__1, name, nameSuffix);
    }

    /** @param suffix the text shown after the name, {@code null} for none */
    public void setNameSuffix(String suffix)
    {
        nameSuffix = suffix;
        fireChangeEvent(DebugEvent.STATE);
    }

    /** @return the session group of the thread */
    public RuntimeSessionThreadGroup getThreadGroup()
    {
        return threadGroup;
    }

    /** @param threadGroup the session group of the thread */
    public void setThreadGroup(RuntimeSessionThreadGroup threadGroup)
    {
        this.threadGroup = threadGroup;
    }

    /** Replaces the stack by the items, top first; old frames matching them from the bottom by module are kept. */
    public void updateStackFrames(List<StackItemViewInfoData> items)
    {
        // A null item list yields an empty stack with no kept frames.
        BslStackFrame[] fresh = new BslStackFrame[items == null ? 0 : items.size()];
        List<BslStackFrame> kept = new ArrayList<>();
        int oldCount = ownFrameCount;
        // Walks the new items bottom up and compares each one with the old own frames, also from
        // the bottom. While module ids match, the old frame object is reused and updated. The
        // first mismatch sets oldCount to 0, so no old frame above it is reused. Example: old own
        // frames [A,B,C] and new items [D,B,C], top first. C and B are reused, D gets a new frame,
        // and kept holds C and B.
        for (int i = fresh.length - 1; i >= 0; i--)
        {
            StackItemViewInfoData item = items.get(i);
            // Only the first ownFrameCount old entries are compared, so frames added by
            // concatenateStackFrames are never reused.
            if (oldCount > 0 && frames[oldCount - 1].getModuleId().equals(item.getModuleID()))
            {
                fresh[i] = frames[--oldCount];
                fresh[i].update(item);
                kept.add(fresh[i]);
            }
            else
            {
                oldCount = 0;
                fresh[i] = new BslStackFrame(this, item);
            }
        }
        keptFrames = kept;
        frames = fresh;
        // Any frames appended by an earlier concatenation are dropped, and the own count becomes
        // the new stack size.
        ownFrameCount = fresh.length;
    }

    /** Appends the stack items below the current frames and fires a {@link DebugEvent#CONTENT} change. */
    public void concatenateStackFrames(List<StackItemViewInfoData> items)
    {
        // Builds a new array and leaves ownFrameCount as it is, so the next updateStackFrames
        // still matches only the target's own frames.
        frames = Stream.concat(Arrays.stream(frames), items.stream().map(item -> new BslStackFrame(this, item)))
            .toArray(BslStackFrame[]::new);
        fireChangeEvent(DebugEvent.CONTENT);
    }

    /** Marks the thread suspended and reevaluates the loaded values of the kept frames. */
    public void suspended(int detail) throws DebugException
    {
        state = State.SUSPENDED;
        // The suspend event fires before reevaluation. A kept frame whose reevaluate returns null
        // has nothing to send to the engine.
        fireSuspendEvent(detail);
        for (BslStackFrame frame : keptFrames)
        {
            IEvaluationChain chain = frame.reevaluate();
            if (chain != null)
            {
                target.getEvaluationEngine().evaluate(chain);
            }
        }
        // Clearing the list stops the same frames from being reevaluated again on a later
        // suspension that has no new stack update.
        keptFrames = List.of();
    }

    /** @param detail the debug event detail */
    public void resumed(int detail)
    {
        state = State.RUNNING;
        fireResumeEvent(detail);
    }

    private void stepping(int detail)
    {
        state = State.STEPPING;
        // Stepping fires a resume event with the step kind as its detail, but the state is
        // STEPPING rather than RUNNING.
        fireResumeEvent(detail);
    }

    /** Marks the thread terminated. */
    public void terminated()
    {
        state = State.TERMINATED;
        fireTerminateEvent();
    }

    /** @return whether the thread is stepping */
    public boolean isStepping()
    {
        return state == State.STEPPING;
    }

    /** Attaches the runtime debug target of this disconnected thread. */
    public void attach() throws DebugException
    {
        // The owner attaches first; if it throws, the state stays DISCONNECTED and no event fires.
        owner.attachRuntimeDebugTarget(id);
        state = State.RUNNING;
        fireChangeEvent(DebugEvent.STATE);
    }

    @Override
    public boolean canDisconnect()
    {
        return !isDisconnected() && !isTerminated();
    }

    @Override
    public void disconnect() throws DebugException
    {
        // The owner detaches first; if it throws, the state and events stay unchanged.
        owner.detachRuntimeDebugTarget(id);
        state = State.DISCONNECTED;
        fireChangeEvent(DebugEvent.STATE);
    }

    @Override
    public boolean isDisconnected()
    {
        return state == State.DISCONNECTED;
    }

    @Override
    public BslStackFrame[] getStackFrames()
    {
        // Frames are offered only while suspended. In any other state the stack is empty even
        // though frames are still held.
        return isSuspended() ? frames : NO_FRAMES;
    }

    @Override
    public boolean hasStackFrames()
    {
        return getStackFrames().length > 0;
    }

    @Override
    public int getPriority()
    {
        return 0;
    }

    @Override
    public BslStackFrame getTopStackFrame()
    {
        return hasStackFrames() ? frames[0] : null;
    }

    @Override
    public IBreakpoint[] getBreakpoints()
    {
        return new IBreakpoint[0];
    }

    @Override
    public boolean canResume()
    {
        return isSuspended();
    }

    @Override
    public boolean canSuspend()
    {
        // Suspend is offered only while attached, not terminated and not already suspended.
        return canDisconnect() && !isSuspended();
    }

    @Override
    public boolean isSuspended()
    {
        return state == State.SUSPENDED;
    }

    @Override
    public void resume() throws DebugException
    {
        owner.resumeThread(this);
    }

    @Override
    public void suspend() throws DebugException
    {
        // Suspension is requested from the whole debug target, not from this thread alone.
        target.suspend();
    }

    @Override
    public boolean canStepInto()
    {
        return isSuspended();
    }

    @Override
    public boolean canStepOver()
    {
        return isSuspended();
    }

    @Override
    public boolean canStepReturn()
    {
        return isSuspended();
    }

    @Override
    public void stepInto() throws DebugException
    {
        // The state and the resume event change before the step request is sent to the owner with
        // this thread's id.
        stepping(DebugEvent.STEP_INTO);
        owner.stepInto(id);
    }

    @Override
    public void stepOver() throws DebugException
    {
        stepping(DebugEvent.STEP_OVER);
        owner.stepOver(id);
    }

    @Override
    public void stepReturn() throws DebugException
    {
        stepping(DebugEvent.STEP_RETURN);
        owner.stepReturn(id);
    }

    @Override
    public boolean canTerminate()
    {
        return target.canTerminate();
    }

    @Override
    public boolean isTerminated()
    {
        // The thread counts as terminated if it was marked so itself or if the whole target has
        // terminated.
        return state == State.TERMINATED || target.isTerminated();
    }

    @Override
    public void terminate() throws DebugException
    {
        target.terminate();
    }
}
