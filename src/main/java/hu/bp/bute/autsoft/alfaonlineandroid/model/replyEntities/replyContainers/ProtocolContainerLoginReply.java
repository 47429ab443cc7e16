package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.ProtocolContainer;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.LoginReply;

/**
     * Protocol container for LoginReply.
     */
    @SuppressWarnings("unused")
    public class ProtocolContainerLoginReply extends ProtocolContainer<LoginReply>
    {
    }
