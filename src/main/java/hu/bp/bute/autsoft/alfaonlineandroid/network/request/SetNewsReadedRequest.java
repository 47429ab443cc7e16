package hu.bp.bute.autsoft.alfaonlineandroid.network.request;

import hu.taldarix.autrestlib.lib.request.RestGetRequest;

public class SetNewsReadedRequest extends RestGetRequest<String, String> {

    public SetNewsReadedRequest(String custId, String newsId) {
        super("https://www.booking-service.example/", "news/dismiss.php");
        addRequestParam("pnbr", custId);
        addRequestParam("news", newsId);
    }

    @Override
    public boolean isCacheEnabled() {
        return false;
    }
}
