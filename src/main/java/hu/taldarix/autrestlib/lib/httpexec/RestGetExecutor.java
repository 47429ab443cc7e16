/*
 * Runs a GET through the base-class steps and records any exception on the returned response.
 */
package hu.taldarix.autrestlib.lib.httpexec;

import hu.taldarix.autrestlib.lib.request.RestGetRequest;
import hu.taldarix.autrestlib.lib.response.RawResponse;

import java.net.URL;

public class RestGetExecutor extends RestExecutor {

    public RawResponse doGet(RestGetRequest restGetRequest) {
        try {
            URL url = new URL(restGetRequest.getUrl());
            createConnection(restGetRequest, url);
            getResponseCodeAndHeaders();
            getResponse();
        } catch (Exception e) {
            // A malformed URL also lands here, before any connection exists.
            setExceptionError(e);
        }

        return restResponse;
    }

}
