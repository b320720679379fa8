/*
 * Exercises the shared Dispatcher singleton: synchronous results and wrapped failures, listener
 * callbacks, runnable dispatch, pool-size limits and active worker counts. The static helpers are
 * package-visible so DispatcherConfigTest can reuse them. Every test that changes the pool size
 * restores the configured size in a finally block, because all tests in the JVM see the same
 * Dispatcher state.
 */
package org.dalsavik.commons.multitasking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ResourceBundle;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

class DispatcherTest {

    /**
     * Same instance for every test, so a pool size left changed would affect later tests.
     */
    private final Dispatcher dispatcher = Dispatcher.getInstance();

    /**
     * Poolgroesse aus der mitgelieferten Konfiguration; Tests, die den Pool aendern, setzen sie zurueck
     */
    static int configuredSize() {
        // Throws if the dispatcher bundle or the key is absent, or if the value is not an integer.
        return Integer.parseInt(ResourceBundle.getBundle("dispatcher").getString("WorkerPool.PoolSize"));
    }

    /**
     * Wartet bis zu 5 Sekunden darauf, dass die Bedingung gilt
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms; the final assertTrue re-checks, so a timeout fails the test instead
        // of returning quietly.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Belegt den Pool mit wartenden Workern und prueft, dass genau size davon gleichzeitig laufen
     */
    static void assertRunsAtOnce(int size) throws Exception {
        Dispatcher dispatcher = Dispatcher.getInstance();
        AtomicInteger started = new AtomicInteger();
        CompletableFuture<Void> release = new CompletableFuture<>();
        // Two tasks more than the pool size, so exactly two must queue; with size 1, three tasks
        // are sent, one starts and two wait on release.
        for (int i = 0; i < size + 2; i++) {
            dispatcher.dispatchRunnable(r -> {
                started.incrementAndGet();
                r.join();
            }, release);
        }
        waitFor(() -> started.get() == size);
        // Gives any worker beyond the limit 200 ms to start, so the next asserts would catch it.
        Thread.sleep(200);
        assertEquals(size, started.get());
        assertEquals(size, dispatcher.getActiveWorkerCount());
        release.complete(null);
        // Once released, the two queued tasks also start, so started reaches size + 2 and the
        // active count falls back to 0.
        waitFor(() -> started.get() == size + 2 && dispatcher.getActiveWorkerCount() == 0);
    }

    @Test
    void dispatchReturnsWorkerResult() throws Exception {
        int result = dispatcher.dispatch((Integer x) -> x * 2, 21);
        assertEquals(42, result);
    }

    @Test
    void dispatchThrowsDispatcherExceptionHoldingWorkerException() {
        IllegalStateException failure = new IllegalStateException("kaputt");
        DispatcherException e = assertThrows(DispatcherException.class, () -> dispatcher.dispatch(x -> {
            throw failure;
        }, "x"));
        // The worker's exception sits two cause levels below the DispatcherException and must be
        // the same object.
        assertSame(failure, e.getCause().getCause());
    }

    @Test
    void dispatchHandsResultToListener() throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        dispatcher.dispatch(String::toUpperCase, "abc", result::complete);
        assertEquals("ABC", result.get(5, TimeUnit.SECONDS));

        // wirft der Worker, bekommt der Listener trotzdem seinen Callback, mit null
        CompletableFuture<String> failed = new CompletableFuture<>();
        dispatcher.dispatch((String x) -> {
            throw new IllegalStateException("kaputt");
        }, "abc", failed::complete);
        // Only completes if the listener is still called with null after the worker throws.
        assertNull(failed.get(5, TimeUnit.SECONDS));
    }

    @Test
    void dispatchRunnableRunsWorker() throws Exception {
        CompletableFuture<String> seen = new CompletableFuture<>();
        dispatcher.dispatchRunnable(seen::complete, "abc");
        assertEquals("abc", seen.get(5, TimeUnit.SECONDS));
    }

    @Test
    void setPoolSizeLimitsWorkersAtOnce() throws Exception {
        try {
            dispatcher.setPoolSize(1);
            assertRunsAtOnce(1);
        } finally {
            dispatcher.setPoolSize(configuredSize());
        }
    }

    @Test
    void activeWorkerCountFollowsBusyWorkers() throws Exception {
        CompletableFuture<Void> release = new CompletableFuture<>();
        // join blocks the worker on release, keeping it counted as active until release completes.
        dispatcher.dispatchRunnable(CompletableFuture::join, release);
        waitFor(() -> dispatcher.getActiveWorkerCount() == 1);
        release.complete(null);
        waitFor(() -> dispatcher.getActiveWorkerCount() == 0);
    }

    @Test
    void poolSizeZeroFailsDispatchUntilResized() throws Exception {
        IWorker<String, String> trim = String::trim;
        try {
            dispatcher.setPoolSize(0);
            DispatcherException e = assertThrows(DispatcherException.class, () -> dispatcher.dispatch(trim, " a "));
            // With pool size 0, dispatch fails with a message starting "PoolSize is 0." instead of
            // running the worker.
            assertTrue(e.getMessage().startsWith("PoolSize is 0."));
        } finally {
            dispatcher.setPoolSize(configuredSize());
        }
        // After the finally restores the size, the same dispatch succeeds, so size 0 does not
        // leave the dispatcher unusable.
        assertEquals("a", dispatcher.dispatch(trim, " a "));
    }
}
