package org.dalsavik.commons.multitasking;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;

/**
 * Beispiel, wie ein Aufrufer den Dispatcher nutzt. Start: mvn -q test-compile exec:java
 */
public class DispatcherExample {

    public static void main(String[] args) throws Exception {
        Dispatcher dispatcher = Dispatcher.getInstance();

        // 1. IWorker, Ergebnis kommt sofort zurueck
        IWorker<String, Integer> parse = Integer::parseInt;
        for (String text : new String[] {"7", "42", "keine Zahl"}) {
            try {
                // For "keine Zahl", parseInt throws, and dispatch surfaces that as a
                // DispatcherException instead of a result.
                System.out.println("dispatch(\"" + text + "\") = " + dispatcher.dispatch(parse, text));
            } catch (DispatcherException e) {
                System.out.println("dispatch(\"" + text + "\") failed: " + e.getMessage());
            }
        }

        // 2. IWorker, Ergebnis kommt spaeter an den IResultListener
        CountDownLatch done = new CountDownLatch(3);
        for (int n : new int[] {3, 4, 5}) {
            // Each listener captures its own n, so the printed input always matches its square.
            dispatcher.dispatch((Integer i) -> i * i, n, square -> {
                System.out.println("listener got " + n + "^2 = " + square);
                done.countDown();
            });
        }
        // Blocks until all three callbacks have fired, so setPoolSize below cannot overlap them.
        done.await();

        // 3. bis 5. IWorkerRunnable ohne Ergebnis auf einem Pool mit 2 Workern
        dispatcher.setPoolSize(2);
        CompletableFuture<Void> release = new CompletableFuture<>();
        for (String name : new String[] {"a", "b", "c"}) {
            // Every runnable blocks on release, so with two workers "c" stays queued until release
            // completes.
            dispatcher.dispatchRunnable(n -> {
                System.out.println("runnable " + n + " running");
                release.join();
            }, name);
        }
        // Gives the workers time to start, so the count printed next is 2, not 3.
        Thread.sleep(300);
        System.out.println("active workers with pool size 2: " + dispatcher.getActiveWorkerCount());
        release.complete(null);
        // Once released, "c" runs as well; after it finishes the count drops to 0.
        Thread.sleep(300);
        System.out.println("active workers when done: " + dispatcher.getActiveWorkerCount());

        // die Threads des Pools sind keine Daemons
        System.exit(0);
    }
}
