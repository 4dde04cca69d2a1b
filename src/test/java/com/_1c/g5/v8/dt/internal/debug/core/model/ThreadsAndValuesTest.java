/*
 * Exercises a connected target's threads, stack frames, variables, stepping, attach and detach,
 * and debug areas, with a fresh DebugFixture before each test that is closed after it. The
 * server's commands set values and lines in thread t1. The private helpers build on one another:
 * suspend parks t1, and top then reads its top frame's variables. vars evaluates a value into its
 * children, and step waits for a step's RESUME events, then stops the thread on the line given by
 * the event detail.
 */
package com._1c.g5.v8.dt.internal.debug.core.model;

import static com._1c.g5.v8.dt.internal.debug.core.model.DebugFixture.await;
import static org.junit.jupiter.api.Assertions.*;

import com._1c.g5.v8.dt.debug.core.model.evaluation.EvaluationResult;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValue;
import com._1c.g5.v8.dt.debug.model.area.DebugAreaInfo;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetType;
import com._1c.g5.v8.dt.internal.debug.core.model.values.BslValue;

import java.util.List;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IVariable;
import org.junit.jupiter.api.*;

/** Threads, stepping, variables and debug areas of a target against the debug server stand-in. */
class ThreadsAndValuesTest
{
    private DebugFixture f;

    /**
     * Set by tests that call startThread and read by the helpers; it stays null in tests that
     * never start a thread.
     */
    private RuntimeDebugTargetThread t;

    @BeforeEach
    void setUp() throws Exception
    {
        f = new DebugFixture();
    }

    @AfterEach
    void tearDown() throws Exception
    {
        f.close();
    }

    @Test
    void variables() throws Exception
    {
        t = f.startThread();
        List.of("b 1", "C.x 3", "A 2", "Arr[1] 5", "E{0} 7").forEach(s -> f.run("set t1 " + s));
        IVariable[] v = top();
        // The names come back as A, Arr, b, C, E rather than in the order they were set, so case
        // does not split the ordering. Container values show a type name instead of a value.
        assertEquals("A=2 Arr=Array b=1 C=Structure E=Enum ", show(v));
        // In that order index 3 is C, index 1 is Arr and index 4 is E.
        assertEquals("x=3 ", show(vars(v[3])));
        assertEquals("0=Structure 1=5 ", show(vars(v[1])));
        assertEquals("0=7 ", show(vars(v[4])));
        // The listener of the first request from reevaluating C, given a result made from null,
        // must throw with a message ending in the value's type name.
        var r = ((IBslValue)v[3].getValue()).reevaluate().getRequests().get(0).getEvaluationListener();
        assertTrue(assertThrows(DebugException.class, () -> r.evaluationCompleted(new EvaluationResult(null)))
            .getMessage().endsWith(" Structure"));
    }

    @Test
    void stepReevaluates() throws Exception
    {
        t = f.startThread();
        f.run("set t1 A 1");
        f.run("set t1 C.x 1");
        IVariable[] v = top();
        IVariable[] c = vars(v[1]);
        BslStackFrame s = t.getTopStackFrame();
        // The values change on the server after they were read once, so only the step can bring
        // the new values in.
        f.run("set t1 A 5");
        f.run("set t1 C.x 9");
        t.stepOver();
        f.run("line t1 m ObjectModule 4");
        await(() -> show(v).equals("A=5 C=Structure ") && show(c).equals("x=9 "));
        // Stepping keeps the same frame and the same variable objects and only refreshes their
        // values.
        assertSame(s, t.getTopStackFrame());
        assertArrayEquals(v, s.getVariables());
        assertArrayEquals(c, v[1].getValue().getVariables());
    }

    @Test
    void resumeAndSteps() throws Exception
    {
        t = f.startThread();
        suspend();
        t.resume();
        await(() -> !t.isSuspended() && f.fired(t, DebugEvent.RESUME, DebugEvent.CLIENT_REQUEST));
        // With t1 resumed, a line command does not stop it, so the server answers running.
        assertEquals("running", f.run("line t1 m ObjectModule 9"));
        suspend();
        t.stepInto();
        step(DebugEvent.STEP_INTO);
        t.stepOver();
        step(DebugEvent.STEP_OVER);
        t.stepReturn();
        step(DebugEvent.STEP_RETURN);
    }

    @Test
    void suspendAttachDetach() throws Exception
    {
        f.run("start t1 s1 SERVER A");
        f.run("start t2 s2 SERVER A");
        f.run("start t3 s3 SERVER B");
        assertTrue(f.connect(null));
        // Configuring area A twice must not duplicate threads: only t1 and t2 of area A appear,
        // and t3 in area B is left out.
        f.target.configureDebugArea(new DebugAreaInfo("A"));
        f.target.configureDebugArea(new DebugAreaInfo("A"));
        RuntimeDebugTargetThread[] all = f.target.getThreads();
        assertEquals(2, all.length);
        for (RuntimeDebugTargetThread x : all)
        {
            // Threads found on connect start disconnected, and only attach connects them.
            assertTrue(x.isDisconnected());
            x.attach();
            assertFalse(x.isDisconnected());
        }
        f.target.suspend();
        // The target reports suspended at once, while its threads reach suspended asynchronously.
        assertTrue(f.target.isSuspended());
        await(() -> all[0].isSuspended() && all[1].isSuspended());
        all[0].disconnect();
        // The target stays suspended while any attached thread remains, and detaching the last one
        // resumes it with a CLIENT_REQUEST RESUME event.
        assertTrue(f.target.isSuspended());
        all[1].disconnect();
        assertFalse(f.target.isSuspended());
        await(() -> f.fired(f.target, DebugEvent.RESUME, DebugEvent.CLIENT_REQUEST));
    }

    @Test
    void areasRestored() throws Exception
    {
        assertTrue(f.connect(null));
        DebugAreaInfo b = new DebugAreaInfo("B");
        f.target.setDebugAreas(List.of(new DebugAreaInfo("A"), b));
        f.target.configureDebugArea(b);
        f.target.setAutoconnectDebugTargets(List.of(DebugTargetType.CLIENT));
        // Clearing the returned list must leave the target's own setting intact, as the next line
        // checks.
        f.target.getAutoconnectDebugTargets().clear();
        assertEquals(List.of(DebugTargetType.CLIENT), f.target.getAutoconnectDebugTargets());
        f.target.terminate();
        f.run("start t1 s1 SERVER B");
        // A new target of the same project restores areas A and B, current area B and CLIENT
        // autoconnect from what the first saved. Thread t1 of area B shows up disconnected.
        RuntimeDebugClientTarget r = f.newTarget();
        assertTrue(r.connect(f.url(), "ib", null));
        assertEquals("B", r.getDebugAreaName());
        assertEquals(List.of("A", "B"), r.getDebugAreas().stream().map(DebugAreaInfo::getName).toList());
        assertEquals(List.of(DebugTargetType.CLIENT), r.getAutoconnectDebugTargets());
        assertTrue(r.getThreads()[0].isDisconnected());
        r.terminate();
    }

    private void suspend() throws Exception
    {
        f.run("line t1 m ObjectModule 3");
        t.attach();
        f.target.suspend();
        await(t::isSuspended);
    }

    /**
     * The first getVariables call only starts the fetch. The frame's CHANGE CONTENT event shows
     * the values have arrived, and the second call then returns them.
     */
    private IVariable[] top() throws Exception
    {
        suspend();
        BslStackFrame s = t.getTopStackFrame();
        s.getVariables();
        await(() -> f.fired(s, DebugEvent.CHANGE, DebugEvent.CONTENT));
        return s.getVariables();
    }

    /**
     * Evaluation is asynchronous, so the children are read only after isEvaluated turns true.
     */
    private static IVariable[] vars(IVariable v) throws Exception
    {
        BslValue x = (BslValue)v.getValue();
        x.evaluate();
        await(x::isEvaluated);
        return x.getVariables();
    }

    /**
     * The event detail also serves as the line number. The thread must be stepping, with RESUME
     * events of that detail from both thread and target, and the line command for that line must
     * then stop it there.
     */
    private void step(int detail) throws Exception
    {
        await(() -> t.isStepping() && f.fired(t, DebugEvent.RESUME, detail)
            && f.fired(f.target, DebugEvent.RESUME, detail));
        assertEquals("suspended", f.run("line t1 m ObjectModule " + detail));
        await(() -> t.isSuspended() && t.getTopStackFrame().getLineNumber() == detail);
    }

    /**
     * Each variable becomes name=value plus a space, for example "A=2 ". A DebugException is
     * rethrown unchecked so that show can run inside await conditions, which cannot throw checked
     * exceptions.
     */
    private static String show(IVariable[] vars)
    {
        StringBuilder b = new StringBuilder();
        try
        {
            for (IVariable v : vars)
            {
                b.append(v.getName() + '=' + v.getValue().getValueString() + ' ');
            }
        }
        catch (DebugException e)
        {
            throw new IllegalStateException(e);
        }
        return b.toString();
    }
}
