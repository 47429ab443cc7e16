/*
 * Enveloped POST that carries a FirstLoginUpdateRequestObject and expects an empty reply
 * container. The constructor stores the payload, and the base class wraps and sends it.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network.request;

import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerEmptyReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.FirstLoginUpdateRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.BaseSecurityPostRequest;

public class FirstLoginUpdateRequest extends BaseSecurityPostRequest<FirstLoginUpdateRequestObject, ProtocolContainerEmptyReply, String> {

    public FirstLoginUpdateRequest(FirstLoginUpdateRequestObject subPacket) {
        super();
        super.setSubPacket(subPacket);
    }


}
