package hu.taldarix.autrestlib.lib.interfaces;

import hu.taldarix.autrestlib.lib.request.RestRequest;

/**
 * Callback interface for global RESTful request handling.
 */
public interface GeneralRequestHandler {
    /**
     * General request handler method.
     *
     * @param restRequest {@link RestRequest}
     * @return {@code true}, iff request handled exclusively by this handler.
     */
    boolean handleGeneralRequest(RestRequest restRequest);
}
