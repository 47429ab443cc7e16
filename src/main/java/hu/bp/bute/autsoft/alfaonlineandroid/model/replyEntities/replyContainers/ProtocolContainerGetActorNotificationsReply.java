package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.ProtocolContainer;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.GetActorNotificationsReply;

/**
     * Protocol container for GetActorNotificationsReply.
     */
    @SuppressWarnings("unused")
    public class ProtocolContainerGetActorNotificationsReply extends ProtocolContainer<GetActorNotificationsReply>
    {
    }
