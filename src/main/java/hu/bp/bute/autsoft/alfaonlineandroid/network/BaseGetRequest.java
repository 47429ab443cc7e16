package hu.bp.bute.autsoft.alfaonlineandroid.network;

import hu.taldarix.autrestlib.lib.request.RestGetRequest;

public abstract class BaseGetRequest<T, U> extends RestGetRequest<T, U> {

    /**
     * Construct a RestGetRequest with baseUrl and requestAction.
     *  @param requestAction
     */
    public BaseGetRequest(String requestAction) {
        super(BackendUrl.of("http://misc.example/alfa/app/"), requestAction);
    }
}
