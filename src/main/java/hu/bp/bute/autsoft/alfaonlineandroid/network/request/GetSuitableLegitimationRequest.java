/*
 * Describes the secured POST that asks for suitable legitimations: the constructor stores the
 * request object as the sub-packet, and the reply is parsed as a
 * ProtocolContainerGetSuitableLegitimationReply.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network.request;

import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerGetSuitableLegitimationReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetSuitableLegitimationRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.BaseSecurityPostRequest;

public class GetSuitableLegitimationRequest extends BaseSecurityPostRequest<GetSuitableLegitimationRequestObject, ProtocolContainerGetSuitableLegitimationReply, String> {
    public GetSuitableLegitimationRequest(GetSuitableLegitimationRequestObject request) {
        setSubPacket(request);
    }


}
