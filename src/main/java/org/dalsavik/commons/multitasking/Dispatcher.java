package org.dalsavik.commons.multitasking;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Dispatcher {

    private final WorkerPool pool;
    private final Logger log;

    /**
     * Created eagerly when the class loads, which also makes WorkerPool read its config at that
     * point.
     */
    private static final Dispatcher instance = new Dispatcher();

    private Dispatcher() {
        // The reference stays valid after setPoolSize, because WorkerPool swaps its executor
        // internally.
        this.pool = WorkerPool.getInstance();
        log = LoggerFactory.getLogger(getClass());
    }

    public static Dispatcher getInstance() {
        return instance;
    }

    /**
     * Liefert die derzeit aktiven Worker
     */
    public int getActiveWorkerCount() {
        return pool.getRunningWorker();
    }

    /**
     * Pool Groesse festlegen
     */
    public void setPoolSize(int size) {
        pool.setPoolSize(size);
    }

    /**
     * startet einen IWorker und arbeitet die Anfrage ab
     */
    public <T, K> K dispatch(IWorker<T, K> worker, T parameter) throws DispatcherException {
        return pool.getFreeWorker().doWork(worker, parameter);
    }

    /**
     * startet einen IWorkerRunnable und arbeitet die Anfrage ab
     */
    public <T> void dispatchRunnable(IWorkerRunnable<T> worker, T parameter) throws DispatcherException {
        pool.getFreeWorker().doRun(worker, parameter);
    }

    /**
     * startet einen IWorker und arbeitet die Anfrage ab
     */
    public <T, K> void dispatch(IWorker<T, K> worker, T parameter, IResultListener<K> listener) throws DispatcherException {
        pool.getFreeWorker().doWork(worker, parameter, listener);
    }
}
