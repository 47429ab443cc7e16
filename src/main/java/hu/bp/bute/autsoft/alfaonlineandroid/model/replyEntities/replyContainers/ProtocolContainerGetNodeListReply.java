package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.ProtocolContainer;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.GetNodeListReply;

/**
     * Protocol container for GetNodeListReply.
     */
    @SuppressWarnings("unused")
    public class ProtocolContainerGetNodeListReply extends ProtocolContainer<GetNodeListReply>
    {
    }
