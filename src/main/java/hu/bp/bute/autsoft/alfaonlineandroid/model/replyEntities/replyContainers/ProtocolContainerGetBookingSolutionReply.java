package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.ProtocolContainer;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.GetBookingSolutionReply;

/**
     * Protocol container for GetBookingSolutionReply.
     */
    @SuppressWarnings("unused")
    public class ProtocolContainerGetBookingSolutionReply extends ProtocolContainer<GetBookingSolutionReply>
    {
    }
