package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.ProtocolContainer;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.GetCustomerAddressReply;

/**
     * Container class for getCustomerAddress reply.
     */
    @SuppressWarnings("unused")
    public class ProtocolContainerGetCustomerAddressReply extends ProtocolContainer<GetCustomerAddressReply>
    {
    }
