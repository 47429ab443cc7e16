/*
 * Checked exception with no constructors of its own, hence no message or cause.
 */
package hu.taldarix.autrestlib.lib.exception;

public class NoNetworkException extends Exception {
}
