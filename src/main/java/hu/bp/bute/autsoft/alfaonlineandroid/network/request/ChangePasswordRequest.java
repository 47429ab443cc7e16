/*
 * Enveloped POST that carries a ChangePasswordRequestObject and expects an empty reply container.
 * The constructor stores the payload, and the base class wraps and sends it.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network.request;

import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerEmptyReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.ChangePasswordRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.BaseSecurityPostRequest;

public class ChangePasswordRequest extends BaseSecurityPostRequest<ChangePasswordRequestObject, ProtocolContainerEmptyReply, String> {

    public ChangePasswordRequest(ChangePasswordRequestObject subPacket) {
        super();
        super.setSubPacket(subPacket);
    }


}
