/*
 * Enveloped POST for a ProtocolContainerGetCurrentBookingReply. It takes no arguments and always
 * sends a freshly built GetCurrentBookingRequestObject, so the container details carry the
 * context.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network.request;

import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerGetCurrentBookingReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetCurrentBookingRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.BaseSecurityPostRequest;

public class GetCurrentBookingRequest extends BaseSecurityPostRequest<GetCurrentBookingRequestObject, ProtocolContainerGetCurrentBookingReply, String> {

    public GetCurrentBookingRequest() {
        super();

        super.setSubPacket(new GetCurrentBookingRequestObject());
    }



}
