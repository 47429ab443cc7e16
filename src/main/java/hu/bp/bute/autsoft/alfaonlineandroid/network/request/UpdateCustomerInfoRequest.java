/*
 * Describes the secured POST that updates customer info: the given object becomes the sub-packet,
 * and the reply is parsed as a ProtocolContainerEmptyReply.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network.request;

import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerEmptyReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.UpdateCustomerInfoRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.BaseSecurityPostRequest;

public class UpdateCustomerInfoRequest extends BaseSecurityPostRequest<UpdateCustomerInfoRequestObject, ProtocolContainerEmptyReply, String> {
    public UpdateCustomerInfoRequest(UpdateCustomerInfoRequestObject request){
        super();
        setSubPacket(request);
    }
}
