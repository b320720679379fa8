/*
 * Wraps an executor to run one IWorker or IWorkerRunnable call, either blocking until its result
 * is ready or returning at once with an optional listener callback. Failures each method sees are
 * logged and rethrown as DispatcherException.
 */
package org.dalsavik.commons.multitasking;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class WorkerThread {

    private final Logger log;
    private final Executor ex;

    public WorkerThread(Executor ex) {
        this.log = LoggerFactory.getLogger(this.getClass());
        this.ex = ex;
    }

    /**
     * Fuehrt den eigentlichen IWorker aus.
     */
    public <T, K> K doWork(final IWorker<T, K> worker, final T parameter) throws DispatcherException {

        FutureTask<K> f = new FutureTask<>(new Callable<K>() {
            public K call() {
                return worker.doWork(parameter);
            }
        });
        // The caller blocks in get until a pool thread has run the worker, so with every thread
        // busy it also waits behind the queue.
        ex.execute(f);

        // A worker exception arrives wrapped in ExecutionException and an interrupt while waiting
        // as InterruptedException; both become DispatcherException.
        try {
            return f.get();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new DispatcherException(e.getMessage(), e);
        }
    }

    /**
     * Fuehrt den eigentlichen IWorker aus.
     */
    public <T, K> void doWork(final IWorker<T, K> worker, final T parameter, final IResultListener<K> listener) throws DispatcherException {

        WorkerRunnableAsync<T, K> w = new WorkerRunnableAsync<>(worker, parameter, listener);
        // Only submission failures are caught here; worker failures reach the listener as null.
        try {
            ex.execute(w);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new DispatcherException(e.getMessage(), e);
        }
    }

    /**
     * Fuehrt den eigentlichen IWorkerRunnable aus.
     */
    public <T> void doRun(final IWorkerRunnable<T> worker, final T parameter) throws DispatcherException {
        try {
            // Exceptions thrown by the worker inside run are not reported back to the caller.
            ex.execute(new Runnable() {
                public void run() {
                    worker.doWork(parameter);
                }
            });
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new DispatcherException(e.getMessage(), e);
        }
    }
}
