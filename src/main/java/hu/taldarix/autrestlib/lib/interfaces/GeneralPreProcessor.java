package hu.taldarix.autrestlib.lib.interfaces;

import hu.taldarix.autrestlib.lib.request.RestRequest;

/**
 * Callback interface to process a {@link RestRequest} before running it.
 */
public interface GeneralPreProcessor {
    /**
     * Runs on the worker thread after initRequest and before the request's own preprocessor and
     * network check.
     */
    void process(RestRequest restRequest);
}
