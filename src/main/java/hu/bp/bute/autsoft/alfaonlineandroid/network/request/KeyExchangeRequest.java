/*
 * Describes the key exchange call, which extends the plain BasePostRequest instead of the security
 * variant, so the request object is set directly as the body rather than as a sub-packet.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network.request;

import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.KeyExchangeReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.KeyExchangeRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.BasePostRequest;

public class KeyExchangeRequest extends BasePostRequest<KeyExchangeRequestObject, KeyExchangeReply, String> {

    public KeyExchangeRequest(KeyExchangeRequestObject request) {
        setBodyObject(request);
    }
}
