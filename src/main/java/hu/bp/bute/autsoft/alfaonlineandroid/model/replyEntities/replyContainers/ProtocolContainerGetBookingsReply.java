package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.ProtocolContainer;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.GetBookingsReply;

/**
     * Protocol container for GetBookingsReply.
     */
    @SuppressWarnings("unused")
    public class ProtocolContainerGetBookingsReply extends ProtocolContainer<GetBookingsReply>
    {
    }
