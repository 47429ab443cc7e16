/*
 * Classifies an HTTP status code as success when it lies from 200 to 299.
 */
package hu.taldarix.autrestlib.lib.response;

public class HttpStatusCodes {

    public static boolean isSuccess(int statusCode){
        return (statusCode >= 200 && statusCode < 300);
    }
}
