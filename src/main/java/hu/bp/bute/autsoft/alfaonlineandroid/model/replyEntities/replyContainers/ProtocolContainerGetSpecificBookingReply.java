package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.ProtocolContainer;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.GetSpecificBookingReply;

/**
     * Protocol container for GetSpecificBookingReply.
     */
    @SuppressWarnings("unused")
    public class ProtocolContainerGetSpecificBookingReply extends ProtocolContainer<GetSpecificBookingReply>
    {
    }
