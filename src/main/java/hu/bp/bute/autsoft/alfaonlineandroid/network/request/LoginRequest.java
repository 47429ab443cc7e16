/*
 * Describes the login call as a secured POST whose sub-packet is the given LoginRequestObject and
 * whose reply is parsed as a ProtocolContainerLoginReply.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network.request;

import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerLoginReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.LoginRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.BaseSecurityPostRequest;

public class LoginRequest extends BaseSecurityPostRequest<LoginRequestObject, ProtocolContainerLoginReply, String> {

    public LoginRequest(LoginRequestObject request){
        super();
        setSubPacket(request);
    }

}
