/*
 * Request body that marks one actor notification as read: Gson writes the constant __type tag and
 * the id under the server's key names.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class ActorNotificationReadRequestObject {
    @SerializedName("__type")
    private final String type = "ActorNotificationRead:#tWorks.Alfa.AlfaCustomerJSONProtocol.DataPackets";

    @SerializedName("ActorNotificationId")
    private long id;

    public ActorNotificationReadRequestObject() {
        super();
    }

    /**
     * The no-argument constructor leaves id at 0 until the setter fills it.
     */
    public ActorNotificationReadRequestObject(long id){
        super();
        this.id = id;
    }
}
