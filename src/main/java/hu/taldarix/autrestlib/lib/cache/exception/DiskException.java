/*
 * Checked exception declared by cache get and set, wrapping a cause, optionally with a message.
 */
package hu.taldarix.autrestlib.lib.cache.exception;

public class DiskException extends Exception {

    public DiskException(Exception inner) {
        super(inner);
    }

    public DiskException(String message, Exception inner) {
        super(message, inner);
    }
}
