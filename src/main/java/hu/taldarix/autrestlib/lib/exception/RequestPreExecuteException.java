/*
 * Checked exception whose only constructor wraps another exception as its cause.
 */
package hu.taldarix.autrestlib.lib.exception;

public class RequestPreExecuteException extends Exception {

    public RequestPreExecuteException(Exception innerException) {
        super(innerException);
    }
}
