/*
 * Thrown by the cache for a null or empty key name, or a key not stored.
 */
package hu.taldarix.autrestlib.lib.cache.exception;

public class KeyNotFoundException extends Exception {

    public KeyNotFoundException(String message) {
        super(message);
    }

}
