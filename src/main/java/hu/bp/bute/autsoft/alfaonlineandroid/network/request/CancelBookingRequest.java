/*
 * Enveloped POST that carries a CancelBookingRequestObject as its payload and expects an empty
 * reply container. The payload is only stored here and is wrapped when the request executes.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network.request;

import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerEmptyReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.CancelBookingRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.BaseSecurityPostRequest;

public class CancelBookingRequest extends BaseSecurityPostRequest<CancelBookingRequestObject, ProtocolContainerEmptyReply, String> {

    public CancelBookingRequest(CancelBookingRequestObject subPacket) {
        super();
        super.setSubPacket(subPacket);
    }

}
