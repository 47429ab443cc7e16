/*
 * Describes the secured POST that registers a GCM token: the given RegisterGcmTokenRequestObject
 * becomes the sub-packet, and the reply is parsed as a ProtocolContainerEmptyReply, like the
 * logout call.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network.request;

import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerEmptyReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.RegisterGcmTokenRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.BaseSecurityPostRequest;

public class RegisterGcmTokenRequest extends BaseSecurityPostRequest<RegisterGcmTokenRequestObject, ProtocolContainerEmptyReply, String> {

    public RegisterGcmTokenRequest(RegisterGcmTokenRequestObject request){
        super();
        setSubPacket(request);
    }
}
