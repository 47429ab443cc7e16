/*
 * Checked exception declared by cache get and set, wrapping a cause with an optional message.
 */
package hu.taldarix.autrestlib.lib.cache.exception;

public class JsonException extends Exception {

    public JsonException(Exception inner) {
        super(inner);
    }

    public JsonException(String message, Exception inner) {
        super(message, inner);
    }

}
