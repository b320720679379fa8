package org.dalsavik.commons.multitasking;

/**
 * Called on a pool thread. It receives null when the worker threw.
 */
public interface IResultListener<T> {

    /**
     * kommt als Callback an den IResultListener zurueck
     */
    public void onResult(T object);
}
