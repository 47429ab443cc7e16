/*
 * Builds a GET to a fixed backend path that dismisses a news item for a customer, sending the
 * customer id and the news id as query parameters.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network.request;

import hu.taldarix.autrestlib.lib.request.RestGetRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.BackendUrl;

public class SetNewsReadedRequest extends RestGetRequest<String, String> {

    public SetNewsReadedRequest(String custId, String newsId) {
        super(BackendUrl.of("https://www.booking-service.example/"), "news/dismiss.php");
        addRequestParam("pnbr", custId);
        addRequestParam("news", newsId);
    }

    /**
     * Caching is turned off, so each call goes out as a new request.
     */
    @Override
    public boolean isCacheEnabled() {
        return false;
    }
}
