/*
 * Enveloped POST that sends a GetActorNotificationsRequestObject and expects a
 * ProtocolContainerGetActorNotificationsReply. Only the payload is set here; building the packet
 * happens in the base class.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network.request;

import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerGetActorNotificationsReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetActorNotificationsRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.BaseSecurityPostRequest;

public class GetActorNotificationsRequest extends BaseSecurityPostRequest<GetActorNotificationsRequestObject, ProtocolContainerGetActorNotificationsReply, String> {

    public GetActorNotificationsRequest(GetActorNotificationsRequestObject subPacket) {
        super();
        super.setSubPacket(subPacket);
    }



}
