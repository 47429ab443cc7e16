package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.ProtocolContainer;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.ChangeCurrentCustomerReply;

/**
     * Protocol container for ChangeCurrentCustomerReply.
     */
    @SuppressWarnings("unused")
    public class ProtocolContainerChangeCurrentCustomerReply extends ProtocolContainer<ChangeCurrentCustomerReply>
    {
    }
