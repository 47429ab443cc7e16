package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.CustomerSettings;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.ProtocolContainer;

/**
     * Protocol container for CustomerSettings.
     */
    @SuppressWarnings("unused")
    public class ProtocolContainerGetCustomerSettingsReply extends ProtocolContainer<CustomerSettings>
    {
    }
