/*
 * Describes the secured POST that saves customer settings: the given object becomes the
 * sub-packet, while the reply reuses ProtocolContainerGetCustomerSettingsReply, the same container
 * type named for reading settings.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network.request;

import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerGetCustomerSettingsReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.SetCustomerSettingsRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.BaseSecurityPostRequest;

public class SetCustomerSettingsRequest extends BaseSecurityPostRequest<SetCustomerSettingsRequestObject, ProtocolContainerGetCustomerSettingsReply, String> {

    public SetCustomerSettingsRequest(SetCustomerSettingsRequestObject request) {
        super();
        setSubPacket(request);
    }
}
