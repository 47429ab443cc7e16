/*
 * Enveloped POST that sends a ConfirmBookingRequestObject and expects a
 * ProtocolContainerConfirmBookingReply. The payload is stored here, and the base class wraps it
 * when the request executes.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network.request;

import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerConfirmBookingReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.ConfirmBookingRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.BaseSecurityPostRequest;

public class ConfirmBookingRequest extends BaseSecurityPostRequest<ConfirmBookingRequestObject, ProtocolContainerConfirmBookingReply, String> {

    public ConfirmBookingRequest(ConfirmBookingRequestObject subPacket) {
        super();
        super.setSubPacket(subPacket);
    }

}
