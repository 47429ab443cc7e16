/*
 * Enveloped POST for a ProtocolContainerGetCustomerProfileDetailsReply. It takes no arguments and
 * always sends a new, freshly built GetCustomerProfileDetailsRequestObject, so the container
 * details carry the context.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network.request;

import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerGetCustomerProfileDetailsReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetCustomerProfileDetailsRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.BaseSecurityPostRequest;

public class GetCustomerProfileDetailsRequest extends BaseSecurityPostRequest<GetCustomerProfileDetailsRequestObject, ProtocolContainerGetCustomerProfileDetailsReply, String> {

    public GetCustomerProfileDetailsRequest() {
        super();
        super.setSubPacket(new GetCustomerProfileDetailsRequestObject());
    }



}
