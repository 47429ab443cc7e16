/*
 * Checked exception that only wraps another exception as its cause.
 */
package hu.taldarix.autrestlib.lib.exception;

public class RequestPostExecuteException extends Exception {

    public RequestPostExecuteException(Exception innerException) {
        super(innerException);
    }
}
