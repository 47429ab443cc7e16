package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.ProtocolContainer;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.GetCurrentBookingReply;

/**
     * Protocol container for GetCurrentBookingReply.
     */
    @SuppressWarnings("unused")
    public class ProtocolContainerGetCurrentBookingReply extends ProtocolContainer<GetCurrentBookingReply>
    {
    }
