package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.ProtocolContainer;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.GetAddressReply;

/**
     * Protocol container for GetAddressReply.
     */
    @SuppressWarnings("unused")
    public class ProtocolContainerGetAddressReply extends ProtocolContainer<GetAddressReply>
    {
    }
