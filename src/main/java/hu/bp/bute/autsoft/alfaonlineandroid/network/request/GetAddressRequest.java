/*
 * Enveloped POST that sends a GetAddressRequestObject and expects a
 * ProtocolContainerGetAddressReply. The payload is also kept in originalRequest, so the reply
 * handler can tell which lookup a reply answers.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network.request;

import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerGetAddressReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetAddressRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.BaseSecurityPostRequest;

public class GetAddressRequest extends BaseSecurityPostRequest<GetAddressRequestObject, ProtocolContainerGetAddressReply, String> {

    GetAddressRequestObject originalRequest;

    public GetAddressRequest(GetAddressRequestObject subPacket) {
        super();
        originalRequest = subPacket;
        super.setSubPacket(subPacket);
    }

    public GetAddressRequestObject getOriginalRequest() { return originalRequest; }
}
