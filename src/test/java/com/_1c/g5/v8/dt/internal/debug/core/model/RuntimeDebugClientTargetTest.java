/*
 * Runs a runtime client target, made by the plug-in's factory inside a DebugFixture, against the
 * fixture's debug server. The tests cover connecting, tracking a server thread through suspend and
 * end, and reading threads and groups while another Java thread keeps changing them. They also
 * cover refusing a wrong password or an old server, refusing a second debugger until the first
 * terminates, and failing to connect with no server. Each try-with-resources close removes the
 * listener, terminates the target and stops the server.
 */
package com._1c.g5.v8.dt.internal.debug.core.model;

import static com._1c.g5.v8.dt.internal.debug.core.model.DebugFixture.await;
import static org.junit.jupiter.api.Assertions.*;

import java.net.URL;
import java.util.Arrays;
import java.util.stream.IntStream;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.junit.jupiter.api.Test;

/** Connection, threads and termination of the target against the debug server stand-in. */
class RuntimeDebugClientTargetTest
{
    @Test
    void connectsAndTracksThreads() throws Exception
    {
        try (DebugFixture f = new DebugFixture())
        {
            RuntimeDebugTargetThread t = f.startThread();
            // The fixture's listener must have seen a CREATE event whose source is the target
            // itself.
            assertTrue(f.fired(f.target, DebugEvent.CREATE, DebugEvent.UNSPECIFIED));
            // One thread on the server means exactly one thread group, and it holds that thread.
            assertEquals(1, f.target.getThreadGroups().length);
            assertArrayEquals(new Object[] { t }, f.target.getThreadGroups()[0].getThreads());
            // Suspending the target reaches the thread asynchronously, so the test waits rather
            // than checking at once.
            f.target.suspend();
            await(t::isSuspended);
            // Ending t1 on the server drops the thread, and the now empty group goes with it.
            f.run("end t1");
            await(() -> f.target.getThreads().length == 0);
            assertEquals(0, f.target.getThreadGroups().length);
            assertEquals(f.project.getName() + " at " + f.url(), f.target.getName());
            assertEquals(new URL(f.url()), f.target.getAdapter(URL.class));
        }
    }

    @Test
    void threadsReadWhileChanged() throws Exception
    {
        try (DebugFixture f = new DebugFixture())
        {
            RuntimeDebugTargetThread t = f.startThread();
            // Each of the 20000 rounds adds and removes the same thread while the loop below keeps
            // reading. No read may ever see a null entry, and none may throw.
            Thread changer = new Thread(() -> IntStream.range(0, 20000).forEach(i ->
            {
                f.target.addThread(t);
                f.target.removeThread(t);
            }));
            changer.start();
            while (changer.isAlive())
            {
                assertFalse(Arrays.asList(f.target.getThreads()).contains(null));
                assertFalse(Arrays.asList(f.target.getThreadGroups()).contains(null));
                f.target.getRuntimeDebugTargets();
            }
        }
    }

    @Test
    void rejectsWrongPasswordAndOldServer() throws Exception
    {
        try (DebugFixture f = new DebugFixture("secret", "8.3.24"))
        {
            // A password mismatch must fail with status code 2002 specifically, not with just any
            // DebugException.
            assertEquals(2002, assertThrows(DebugException.class, () -> f.connect("other")).getStatus().getCode());
        }
        // A server that reports version 8.3.9 must be refused with a DebugException.
        try (DebugFixture f = new DebugFixture(null, "8.3.9"))
        {
            assertThrows(DebugException.class, () -> f.connect(null));
        }
    }

    @Test
    void secondDebuggerAndTermination() throws Exception
    {
        try (DebugFixture f = new DebugFixture())
        {
            RuntimeDebugClientTarget second = f.newTarget();
            assertTrue(f.connect(null));
            // While the first target holds infobase ib, a second target of the same project is
            // refused.
            assertThrows(DebugException.class, () -> second.connect(f.url(), "ib", null));
            f.target.terminate();
            // Terminating the first target frees the infobase, so the same connect now succeeds.
            assertTrue(second.connect(f.url(), "ib", null));
            // The server's quit command must make the second target terminate on its own and fire
            // TERMINATE.
            f.run("quit");
            await(() -> second.isTerminated() && f.fired(second, DebugEvent.TERMINATE, DebugEvent.UNSPECIFIED));
        }
    }

    @Test
    void noServer() throws Exception
    {
        try (DebugFixture f = new DebugFixture())
        {
            f.server.stop();
            // With the server stopped, connect returns false instead of throwing.
            assertFalse(f.connect(null));
        }
    }
}
