/*
 * Enveloped POST that sends a GetCustomerAddressRequestObject and expects a
 * ProtocolContainerGetCustomerAddressReply. Only the payload is set here; the base class wraps and
 * sends it.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network.request;

import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerGetCustomerAddressReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetCustomerAddressRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.BaseSecurityPostRequest;

public class GetCustomerAddressRequest extends BaseSecurityPostRequest<GetCustomerAddressRequestObject, ProtocolContainerGetCustomerAddressReply, String> {

    public GetCustomerAddressRequest(GetCustomerAddressRequestObject subPacket) {
        super();
        super.setSubPacket(subPacket);
    }



}
