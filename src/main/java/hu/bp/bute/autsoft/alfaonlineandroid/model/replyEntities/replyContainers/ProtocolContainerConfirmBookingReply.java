package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.ProtocolContainer;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.ConfirmBookingReply;

/**
     * Protocol container for ConfirmBookingReply.
     */
    @SuppressWarnings("unused")
    public class ProtocolContainerConfirmBookingReply extends ProtocolContainer<ConfirmBookingReply>
    {
    }
