/*
 * Supplies, for a finished request, its result callback and an optional general handler that is
 * consulted before that callback.
 */
package hu.taldarix.autrestlib.lib.interfaces;

import hu.taldarix.autrestlib.lib.request.RestRequest;

/**
 * Handler of {@link RestRequest} events.
 */
public interface ResponseListener {
    RestResultCallback getRestResultCallback(RestRequest restRequest);
    GeneralRequestHandler getGeneralRequestHandler();
}
