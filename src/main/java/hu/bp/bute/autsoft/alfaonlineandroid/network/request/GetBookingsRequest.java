/*
 * Enveloped POST that carries a GetBookingsRequestObject and expects a
 * ProtocolContainerGetBookingsReply. The payload is stored here and wrapped by the base class.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network.request;

import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerGetBookingsReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetBookingsRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.BaseSecurityPostRequest;

public class GetBookingsRequest extends BaseSecurityPostRequest<GetBookingsRequestObject, ProtocolContainerGetBookingsReply, String> {

    public GetBookingsRequest(GetBookingsRequestObject subPacket) {
        super();
        super.setSubPacket(subPacket);
    }

}
