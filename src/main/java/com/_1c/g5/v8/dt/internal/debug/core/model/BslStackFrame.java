/*
 * Represents one stack item of a runtime thread in the Eclipse debug model. Every step, resume,
 * suspend and terminate query or action goes to the owning thread. update swaps in new stack item
 * data while the frame object stays the same. The variables come from a root context value that is
 * created on the first getVariables call and kept; the frame listens to that root, fires a content
 * change event when it changes, and reevaluate reruns the values already loaded.
 */
package com._1c.g5.v8.dt.internal.debug.core.model;

import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationChain;
import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValue;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValueStateChangeListener;
import com._1c.g5.v8.dt.debug.model.base.data.BSLModuleIdInternal;
import com._1c.g5.v8.dt.debug.model.base.data.StackItemViewInfoData;
import com._1c.g5.v8.dt.debug.model.calculations.BaseValueInfoData;
import com._1c.g5.v8.dt.internal.debug.core.model.values.BslContextValue;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.UUID;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IRegisterGroup;
import org.eclipse.debug.core.model.IVariable;

/** A stack frame of a runtime debug target thread; its variables are the local context at the frame. */
public class BslStackFrame
    extends RuntimeDebugElement
    implements IBslStackFrame, IBslValueStateChangeListener
{
    private final RuntimeDebugTargetThread thread;

    /**
     * Volatile, so data replaced by update is seen by readers on other threads.
     */
    private volatile StackItemViewInfoData data;

    /**
     * Kept across update calls, so values already loaded stay with the frame.
     */
    private volatile BslContextValue root;

    /** Creates the frame of the stack item in the thread. */
    public BslStackFrame(RuntimeDebugTargetThread thread, StackItemViewInfoData data)
    {
        super(thread.getDebugTarget());
        this.thread = thread;
        this.data = data;
    }

    @Override
    public RuntimeDebugTargetThread getThread()
    {
        return thread;
    }

    /** @return the index of this frame in the thread's frames, 0 for the top */
    public int getLevel()
    {
        // Searches the thread's current frames on each call, and returns -1 when they no longer
        // contain this frame.
        return Arrays.asList(thread.getStackFrames()).indexOf(this);
    }

    /** @return the module id */
    public BSLModuleIdInternal getModuleId()
    {
        return data.getModuleID();
    }

    /** @param data the new stack item of this kept frame */
    public void update(StackItemViewInfoData data)
    {
        this.data = data;
    }

    @Override
    public String getName()
    {
        String name = RuntimePresentationConverter.presentation(data.getPresentation());
        // When the runtime sends an empty presentation, the name falls back to the object id,
        // property id and line number, formatted by the message pattern.
        return name.isEmpty() ? MessageFormat.format(Messages.BslStackFrame_Module__0__1__line__2,
            getModuleId().getObjectID(), getModuleId().getPropertyID(), data.getLineNo()) : name;
    }

    @Override
    public int getLineNumber()
    {
        // Unboxes the Integer, so a stack item without a line number throws NullPointerException
        // here.
        return data.getLineNo();
    }

    @Override
    public int getCharStart()
    {
        // A value of -1 marks the character range as unknown, so only the line number locates the
        // frame.
        return -1;
    }

    @Override
    public int getCharEnd()
    {
        return -1;
    }

    @Override
    public IVariable[] getVariables() throws DebugException
    {
        if (root == null)
        {
            // The root gets the ROOT path, a random UUID and value info with no type name or
            // presentation, flagged only as having properties; the frame is both its owner and its
            // listener.
            root = new BslContextValue(this, BslValuePath.ROOT, UUID.randomUUID(),
                new BaseValueInfoData(null, null, true, false, false), this);
        }
        IVariable[] variables = root.getVariables();
        // A null result from the root becomes an empty array.
        return variables == null ? new IVariable[0] : variables;
    }

    @Override
    public boolean hasVariables()
    {
        // Returns true without loading anything, so the frame can be expanded even if its context
        // turns out to be empty.
        return true;
    }

    /** @return the chain reevaluating the loaded variables, {@code null} when there are none */
    public IEvaluationChain reevaluate()
    {
        // Returns null until getVariables has created the root.
        return root == null ? null : root.reevaluate();
    }

    @Override
    public void valueStateChanged(IBslValue value)
    {
        fireChangeEvent(DebugEvent.CONTENT);
    }

    @Override
    public IRegisterGroup[] getRegisterGroups()
    {
        return new IRegisterGroup[0];
    }

    @Override
    public boolean hasRegisterGroups()
    {
        return false;
    }

    @Override
    public boolean canStepInto()
    {
        return thread.canStepInto();
    }

    @Override
    public boolean canStepOver()
    {
        return thread.canStepOver();
    }

    @Override
    public boolean canStepReturn()
    {
        return thread.canStepReturn();
    }

    @Override
    public boolean isStepping()
    {
        return thread.isStepping();
    }

    @Override
    public void stepInto() throws DebugException
    {
        thread.stepInto();
    }

    @Override
    public void stepOver() throws DebugException
    {
        thread.stepOver();
    }

    @Override
    public void stepReturn() throws DebugException
    {
        thread.stepReturn();
    }

    @Override
    public boolean canResume()
    {
        return thread.canResume();
    }

    @Override
    public boolean canSuspend()
    {
        return thread.canSuspend();
    }

    @Override
    public boolean isSuspended()
    {
        return thread.isSuspended();
    }

    @Override
    public void resume() throws DebugException
    {
        thread.resume();
    }

    @Override
    public void suspend() throws DebugException
    {
        thread.suspend();
    }

    @Override
    public boolean canTerminate()
    {
        return thread.canTerminate();
    }

    @Override
    public boolean isTerminated()
    {
        return thread.isTerminated();
    }

    @Override
    public void terminate() throws DebugException
    {
        thread.terminate();
    }
}
