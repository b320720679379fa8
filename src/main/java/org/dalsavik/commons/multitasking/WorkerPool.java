/*
 * Holds the one shared ThreadPoolExecutor behind all dispatching, sized from the
 * WorkerPool.PoolSize key of the dispatcher resource bundle or 2 by default. getFreeWorker hands
 * out a new WorkerThread bound to whichever executor is current, so a size change through
 * setPoolSize affects only work submitted afterwards.
 */
package org.dalsavik.commons.multitasking;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkerPool {
    private static final Logger log = LoggerFactory.getLogger(WorkerPool.class);

    private int poolSize = 2;

    /**
     * ResourceBundle unter ressources ! Konfigurationsdatei in der Standard Java Properties Syntax z.B. key=value
     */
    private static final String PROPERTIESFILE = "dispatcher";
    private ResourceBundle bundle;
    private ThreadPoolExecutor pool;

    /**
     * Liefert Anzahl der aktiven Threads
     */
    public int getRunningWorker() {
        return pool.getActiveCount();
    }

    private WorkerPool() {
        // Konfiguration einlesen
        try {

            bundle = ResourceBundle.getBundle(PROPERTIESFILE);
            // A missing key also throws MissingResourceException, so a missing file and a missing
            // key both keep the default of 2.
            poolSize = Integer.parseInt(bundle.getString("WorkerPool.PoolSize"));
        } catch (NumberFormatException e) {
            log.error("PoolSize could not be read from Config. PoolSize 2 is set as default", e);
        } catch (MissingResourceException e) {
            log.info("Could not find config, using default values");
        }
        log.debug("PoolSize set to " + poolSize);
        // ThreadPoolExecutor mit fester Groesse; wartende Aufgaben landen in der LinkedBlockingQueue
        pool = new ThreadPoolExecutor(poolSize, Math.max(poolSize, 1), 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    /**
     * Festlegung der Groesse des Worker Pool
     */
    public void setPoolSize(int size) {
        this.poolSize = size;
        // shutdown lets already queued tasks finish on the old executor, but getRunningWorker then
        // counts only the new one.
        pool.shutdown();
        // Math.max keeps the maximum at least 1 so the constructor accepts size 0, e.g. core 0 and
        // max 1; with the unbounded queue, extra tasks wait instead of adding threads.
        pool = new ThreadPoolExecutor(this.poolSize, Math.max(this.poolSize, 1), 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        log.debug("PoolSize set to " + poolSize);
    }

    /**
     * @return einen WorkerThread als wrapper fuer einen IWorker
     */
    public WorkerThread getFreeWorker() throws DispatcherException {

        // No thread is reserved here: every call builds a new wrapper around the current executor.
        if (poolSize == 0) {
            throw new DispatcherException("PoolSize is 0. Something wrong with the Config or you forgot to set the PoolSize?!", null);
        }

        return new WorkerThread(pool);
    }

    /**
     * Must stay below the static log field, because static fields initialise in textual order and
     * the constructor logs.
     */
    private static final WorkerPool instance = new WorkerPool();

    public static WorkerPool getInstance() {
        return instance;
    }
}
