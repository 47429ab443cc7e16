package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.ProtocolContainer;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.CreateCustomerAddressReply;

/**
     * Container for create customer address reply.
     */
    @SuppressWarnings("unused")
    public class ProtocolContainerCreateCustomerAddressReply extends ProtocolContainer<CreateCustomerAddressReply>
    {
    }
