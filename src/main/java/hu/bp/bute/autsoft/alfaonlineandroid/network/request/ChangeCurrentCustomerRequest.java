/*
 * Enveloped POST that sends a ChangeCurrentCustomerRequestObject and expects a
 * ProtocolContainerChangeCurrentCustomerReply. The constructor only stores the payload; it is
 * wrapped and sent through the base class.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network.request;

import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerChangeCurrentCustomerReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.ChangeCurrentCustomerRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.BaseSecurityPostRequest;

public class ChangeCurrentCustomerRequest extends BaseSecurityPostRequest<ChangeCurrentCustomerRequestObject, ProtocolContainerChangeCurrentCustomerReply, String> {

    public ChangeCurrentCustomerRequest(ChangeCurrentCustomerRequestObject subPacket) {
        super();
        super.setSubPacket(subPacket);
    }
}
