package org.dalsavik.commons.multitasking;

/**
 * Runs on a pool thread. Its exceptions never reach the dispatching caller.
 */
public interface IWorkerRunnable<T> {

    /**
     * Mit dieser Methode muss der eigentliche Worker arbeiten.
     */
    public void doWork(T object);
}
