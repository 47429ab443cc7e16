package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.ProtocolContainer;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.GetCustomerProfileDetailsReply;

/**
     * Protocol container for GetCustomerProfileDetailsReply.
     */
    @SuppressWarnings("unused")
    public class ProtocolContainerGetCustomerProfileDetailsReply extends ProtocolContainer<GetCustomerProfileDetailsReply>
    {
    }
