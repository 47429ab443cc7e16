/*
 * Writes library messages to the Android log under one tag, splits long debug messages into
 * numbered chunks, and dumps a finished request together with its response and any error.
 */
package hu.taldarix.autrestlib.lib.log;

import android.util.Log;

import hu.taldarix.autrestlib.lib.request.RestPostRequest;
import hu.taldarix.autrestlib.lib.request.RestRequest;
import hu.taldarix.autrestlib.lib.response.RawResponse;

/**
 * Log tool for the debug mode.
 */
public class AutRestLibLogger {

    /**
     * Settings
     */
    private static final boolean DEBUG_ENABLED = true;

    /**
     * Log tag to log's
     */
    public static final String LOG_TAG_AMORG_REST_LIB = "AMORG_RESTLIB";

    /**
     * Chunk length for logDebug; messages up to this many characters are logged whole under the
     * plain tag.
     */
    private static final int LOG_MSG_MAX_SIZE = 1024;

    public static void logError(String msg) {
        Log.e(LOG_TAG_AMORG_REST_LIB, msg);
    }

    public static void logInfo(String msg) {
        Log.i(LOG_TAG_AMORG_REST_LIB, msg);
    }

    public static void logDebug(String msg) {
        int msgLength = msg.length();
        if (msgLength <= LOG_MSG_MAX_SIZE) {
            Log.d(LOG_TAG_AMORG_REST_LIB, msg);
        }
        else {
            // The chunk counter is appended to the tag so the parts can be put back in order; for
            // example, a 2500-character message goes out as [0] chars 0 to 1023, [1] 1024 to 2047
            // and [2] the last 452.
            int pCnt = 0;
            for (int i = 0; i < msgLength; i += LOG_MSG_MAX_SIZE) {
                Log.d(LOG_TAG_AMORG_REST_LIB + "[" + pCnt + "]", msg.substring(i, Math.min(msgLength, i + LOG_MSG_MAX_SIZE)));
                pCnt++;
            }
        }

    }

    /**
     * Expects getRawResponse() to be non-null, because the status code is read without a null
     * check; runRequest calls this after success and after every caught failure.
     */
    public static void logRequestInfo(RestRequest restRequest) {
        logDebug("Request: " + restRequest.toString());
        logDebug("Request url : " + restRequest.getUrl());
        logDebug("Request method : " + restRequest.getMethodName().toString());

        if (restRequest instanceof RestPostRequest) {
            RestPostRequest postRequest = (RestPostRequest) restRequest;
            // Each POST request decides for itself whether its body may be logged, and a null body
            // is logged as NULL.
            if (postRequest.needRequestBodyLog()) {
                String s = postRequest.getPostBody() == null ? null : new String(postRequest.getPostBody());
                logDebug("Request body: " + (postRequest.getPostBody() == null ? "NULL" : s));
            } else {
                logDebug("Request body logging DISABLED");
            }
        }

        logDebug("Response HTTP: " + restRequest.getRawResponse().getStatusCode());
        // Response body logging is also a per-request choice, while the status line is always
        // written.
        if (restRequest.needResponseBodyLog()) {
            logDebug("Response body: \n" + restRequest.getRawResponse().getRawResponse());
        }
        else {
            logDebug("Response body logging DISABLED");
        }
        RawResponse rawResponse = restRequest.getRawResponse();
        // Error code and exception message appear only when the raw response reports an error.
        if (rawResponse.hasError()) {
            logDebug("RawResponse error: " + rawResponse.getErrorCode().name());
            logDebug("RawResponse exceptionMsg: " + rawResponse.getExceptionMsg());
        }
    }
}
