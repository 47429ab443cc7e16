/*
 * Describes one secured POST call: the booking request object given to the constructor becomes the
 * sub-packet of the base request, and the reply is parsed as a
 * ProtocolContainerGetSpecificBookingReply.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network.request;

import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerGetSpecificBookingReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetSpecificBookingRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.BaseSecurityPostRequest;

public class GetSpecificBookingRequest extends BaseSecurityPostRequest<GetSpecificBookingRequestObject, ProtocolContainerGetSpecificBookingReply, String> {
    public GetSpecificBookingRequest(GetSpecificBookingRequestObject request) {
        setSubPacket(request);
    }
}
