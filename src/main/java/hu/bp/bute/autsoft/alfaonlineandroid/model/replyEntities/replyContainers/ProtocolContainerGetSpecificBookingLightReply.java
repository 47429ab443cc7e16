package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.ProtocolContainer;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.GetSpecificBookingLightReply;

/**
     * Protocol container for GetSpecificBookingLightReply.
     */
    @SuppressWarnings("unused")
    public class ProtocolContainerGetSpecificBookingLightReply extends ProtocolContainer<GetSpecificBookingLightReply>
    {
    }
