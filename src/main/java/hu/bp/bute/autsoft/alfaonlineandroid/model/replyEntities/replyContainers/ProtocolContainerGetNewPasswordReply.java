package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.ProtocolContainer;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.GetNewPasswordReply;

/**
     * Protocol container for new password reply.
     */
    public class ProtocolContainerGetNewPasswordReply extends ProtocolContainer<GetNewPasswordReply>
    {
    }
