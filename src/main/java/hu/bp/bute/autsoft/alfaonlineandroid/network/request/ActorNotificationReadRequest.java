/*
 * Enveloped POST that sends an ActorNotificationReadRequestObject and expects an empty reply
 * container. The payload is also kept in originalRequest, so whoever handles the reply can read
 * back what was sent.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network.request;

import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerEmptyReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.ActorNotificationReadRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.BaseSecurityPostRequest;

public class ActorNotificationReadRequest extends BaseSecurityPostRequest<ActorNotificationReadRequestObject, ProtocolContainerEmptyReply, String> {

    ActorNotificationReadRequestObject originalRequest;

    public ActorNotificationReadRequest(ActorNotificationReadRequestObject subPacket) {

        super();
        originalRequest = subPacket;
        super.setSubPacket(subPacket);
    }

    public ActorNotificationReadRequestObject getOriginalRequest() { return originalRequest; }
}
