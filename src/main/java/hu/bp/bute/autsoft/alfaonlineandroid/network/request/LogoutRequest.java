/*
 * Describes the logout call as a secured POST that carries the given LogoutRequestObject as its
 * sub-packet and parses the reply as a ProtocolContainerEmptyReply.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network.request;

import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerEmptyReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.LogoutRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.BaseSecurityPostRequest;

public class LogoutRequest extends BaseSecurityPostRequest<LogoutRequestObject, ProtocolContainerEmptyReply, String> {

    public LogoutRequest(LogoutRequestObject request){
        super();
        setSubPacket(request);
    }
}
