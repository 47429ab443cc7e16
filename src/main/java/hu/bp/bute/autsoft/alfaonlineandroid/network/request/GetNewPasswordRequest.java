/*
 * Plain POST to the same endpoint that sends a GetNewPasswordRequestObject with no security
 * envelope and no reply decryption. The container is built in the constructor, so Preferences
 * values are read at construction time.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network.request;

import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerGetNewPasswordReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetNewPasswordRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.BasePostRequest;

public class GetNewPasswordRequest extends BasePostRequest<GetNewPasswordRequestObject, ProtocolContainerGetNewPasswordReply, String> {

    public GetNewPasswordRequest(GetNewPasswordRequestObject subPacket) {

        super();
        this.setBodyObject(createPacket(subPacket));

    }
}
