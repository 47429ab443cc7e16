/*
 * GET to servers.php under BaseGetRequest's base URL, with the user name sent as the id parameter.
 * Caching is off, so every lookup reaches the network.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network.request;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.ServerIpResponse;
import hu.bp.bute.autsoft.alfaonlineandroid.network.BaseGetRequest;

public class GetServerIpRequest extends BaseGetRequest<ServerIpResponse, String> {

    /**
     * Make get request
     *
     * @param userName
     */
    public GetServerIpRequest(String userName) {
        super("servers.php");

        addRequestParam("id", userName);
    }

    @Override
    public boolean isCacheEnabled() {
        return false;
    }
}
