/*
 * Enveloped POST that sends a GetSpecificBookingLightRequestObject and expects a
 * ProtocolContainerGetSpecificBookingLightReply. The constructor only stores the payload; the base
 * class wraps it, sends it and decrypts the reply.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network.request;

import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerGetSpecificBookingLightReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetSpecificBookingLightRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.BaseSecurityPostRequest;

public class GetSpecificBookingLightRequest extends BaseSecurityPostRequest<GetSpecificBookingLightRequestObject, ProtocolContainerGetSpecificBookingLightReply, String> {

    public GetSpecificBookingLightRequest(GetSpecificBookingLightRequestObject subPacket) {
        super();
        super.setSubPacket(subPacket);
    }
}
