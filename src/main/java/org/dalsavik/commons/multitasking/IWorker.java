package org.dalsavik.commons.multitasking;

/**
 * Exceptions thrown here reach synchronous callers as DispatcherException and listeners as null.
 */
public interface IWorker<T, K> {

    /**
     * Mit dieser Methode muss der eigentliche Worker arbeiten.
     */
    public K doWork(T object);
}
