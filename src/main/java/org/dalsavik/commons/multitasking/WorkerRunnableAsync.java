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

    public void run() {

        K obj = worker.doWork(parameter);
        listener.onResult(obj);

    }
}
