/*
 * Checked exception for dispatch failures, carrying a message and an optional cause.
 */
package org.dalsavik.commons.multitasking;

public class DispatcherException extends Exception {
    public DispatcherException(String message, Exception e) {
        super(message, e);
    }
}
