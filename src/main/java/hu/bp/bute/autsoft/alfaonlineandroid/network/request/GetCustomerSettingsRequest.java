/*
 * Enveloped POST that sends a GetCustomerSettingsRequestObject and expects a
 * ProtocolContainerGetCustomerSettingsReply. The constructor stores the given payload, which the
 * base class wraps into a ProtocolContainer when the request executes.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network.request;

import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerGetCustomerSettingsReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetCustomerSettingsRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.BaseSecurityPostRequest;

public class GetCustomerSettingsRequest extends BaseSecurityPostRequest<GetCustomerSettingsRequestObject, ProtocolContainerGetCustomerSettingsReply, String> {

    /***
     * Creates new GetCustomerSettingsRequest with the given request object
     */
    public GetCustomerSettingsRequest(GetCustomerSettingsRequestObject subpacket) {
        super();
        setSubPacket(subpacket);

    }


}
