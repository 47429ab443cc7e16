package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.ProtocolContainer;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.GetSuitableLegitimationReply;

/**
     * Protocol container for GetSuitableLegitimationReply.
     */
    @SuppressWarnings("unused")
    public class ProtocolContainerGetSuitableLegitimationReply extends ProtocolContainer<GetSuitableLegitimationReply>
    {
    }
