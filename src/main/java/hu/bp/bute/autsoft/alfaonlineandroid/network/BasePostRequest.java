/*
 * Base for POST requests that go to the server address held in Preferences, at the fixed
 * PutMessage path, with a timeout of 30000. createPacket wraps a request-specific payload in a
 * ProtocolContainer and adds the client details the server reads alongside it.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network;

import android.os.Build;

import hu.taldarix.autrestlib.lib.request.RestPostRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.model.Preferences;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.ProtocolContainer;

public abstract class BasePostRequest<DataPacket, T, U> extends RestPostRequest<T, U> {

    public BasePostRequest() {
        // The server address is read once, here, so a later change in Preferences only affects
        // requests constructed afterwards.
        super(Preferences.getServerIp(), "/AlfaCustomerApp/PutMessage");
        this.setTimeout(30000);
    }

    /**
     * Wraps the given packet in a ProtocolContainer together with the
     * auth token, username, version code and platform details
     * @return ProtocolContainer holding the packet
     */
    protected ProtocolContainer createPacket(DataPacket dataPacket) {
        ProtocolContainer<DataPacket> protocolContainer = new ProtocolContainer<>();
        protocolContainer.setClientType("CustomerApp");
        protocolContainer.setCustomerTarget(0L);
        protocolContainer.setOrigin(null);
        // The auth token, username and version code are each set only when present, so before
        // login those container fields keep their defaults.
        if (Preferences.getAuthToken() != null) {
            protocolContainer.setAuthToken(Preferences.getAuthToken());
        }
        if (Preferences.getCurrentCustomer() != null) {
            protocolContainer.setUsername(Preferences.getCurrentCustomer().getUsername());
        }
        if (Preferences.getVersionCode() != null) {
            protocolContainer.setVersionCode(Preferences.getVersionCode());
        }
        protocolContainer.setPlatform("Android " + Build.VERSION.RELEASE);
        protocolContainer.setSubPacket(dataPacket);

        return protocolContainer;
    }


}
