package hu.taldarix.autrestlib.lib.interfaces;

import hu.taldarix.autrestlib.lib.request.RestRequest;

/**
 * Handles the result of a {@link RestRequest} request.
 */
public interface RestResultCallback {
    /**
     * The processor calls this on the main looper once the request and any relogin retry are
     * finished.
     */
    void onRestResult(RestRequest restRequest);
}
