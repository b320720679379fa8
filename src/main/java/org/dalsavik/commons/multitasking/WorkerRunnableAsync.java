/*
 * Runnable that runs an IWorker on a pool thread and hands its result to an IResultListener on
 * that same thread.
 */
package org.dalsavik.commons.multitasking;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkerRunnableAsync<T, K> implements Runnable {
    private final Logger log = LoggerFactory.getLogger(getClass());
    private final IResultListener<K> listener;
    private final IWorker<T, K>      worker;
    private final T                  parameter;

    public WorkerRunnableAsync(IWorker<T, K> worker, T data, IResultListener<K> listener) {
        this.listener = listener;
        this.worker = worker;
        this.parameter = data;
    }

    /**
     * Fuehrt den IWorker aus; wirft er, bekommt der IResultListener null.
     */
    public void run() {

        K obj = null;
        try {
            obj = worker.doWork(parameter);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        // A genuine null result looks the same as a failure, and an Error thrown by the worker
        // skips the listener entirely.
        listener.onResult(obj);

    }
}
