/*
 * Enveloped POST that carries a GetNodeListRequestObject and expects a
 * ProtocolContainerGetNodeListReply. The payload is stored here and wrapped by the base class.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network.request;

import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerGetNodeListReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetNodeListRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.BaseSecurityPostRequest;

public class GetNodeListRequest extends BaseSecurityPostRequest<GetNodeListRequestObject, ProtocolContainerGetNodeListReply, String> {

    public GetNodeListRequest(GetNodeListRequestObject subPacket) {
        super();
        super.setSubPacket(subPacket);
    }



}
