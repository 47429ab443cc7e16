package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers;

import com.google.gson.JsonObject;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.ProtocolContainer;

/**
     * Data container for empty reply.
     */
    @SuppressWarnings("unused")
    public class ProtocolContainerEmptyReply extends ProtocolContainer<JsonObject>
    {
    }
