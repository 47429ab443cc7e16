/*
 * GET to a separate news host at news/index.php, passing the given value as the pnbr parameter.
 * Caching is turned off, so each call fetches a fresh NewsFlashReply.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network.request;

import hu.taldarix.autrestlib.lib.request.RestGetRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.BackendUrl;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.NewsFlashReply;

public class GetNewsFlashRequest extends RestGetRequest<NewsFlashReply, String> {

    public GetNewsFlashRequest(String pnbr) {
        super(BackendUrl.of("https://www.newsflash.example/"), "news/index.php");
        addRequestParam("pnbr", pnbr);
    }

    @Override
    public boolean isCacheEnabled() {
        return false;
    }


}
