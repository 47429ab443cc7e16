package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.ProtocolContainer;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.SessionExpired;

/**
     * Protocol container holding the SessionExpired data.
     */
    @SuppressWarnings("unused")
    public class ProtocolContainerSessionExpiredReply extends ProtocolContainer<SessionExpired>
    {
    }
