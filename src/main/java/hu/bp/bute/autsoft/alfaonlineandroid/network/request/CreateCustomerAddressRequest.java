/*
 * Enveloped POST that sends a CreateCustomerAddressRequestObject and expects a
 * ProtocolContainerCreateCustomerAddressReply. Only the payload is set here; wrapping, the
 * envelope and reply decryption come from the base class.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network.request;

import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerCreateCustomerAddressReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.CreateCustomerAddressRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.BaseSecurityPostRequest;

public class CreateCustomerAddressRequest extends BaseSecurityPostRequest<CreateCustomerAddressRequestObject, ProtocolContainerCreateCustomerAddressReply, String> {

    public CreateCustomerAddressRequest(CreateCustomerAddressRequestObject subPacket) {
        super();
        super.setSubPacket(subPacket);
    }
}
