/*
 * Enveloped POST that sends a GetBookingSolutionRequestObject and expects a
 * ProtocolContainerGetBookingSolutionReply. The constructor only stores the payload for the base
 * class to wrap.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network.request;

import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerGetBookingSolutionReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetBookingSolutionRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.BaseSecurityPostRequest;

public class GetBookingSolutionRequest extends BaseSecurityPostRequest<GetBookingSolutionRequestObject, ProtocolContainerGetBookingSolutionReply, String> {

    public GetBookingSolutionRequest(GetBookingSolutionRequestObject subPacket) {
        super();
        super.setSubPacket(subPacket);
    }



}
