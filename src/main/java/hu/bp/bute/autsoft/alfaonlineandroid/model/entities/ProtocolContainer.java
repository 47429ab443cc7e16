/*
 * Wraps one payload of any type with the sender's token and name, a message id, client details and
 * a fault list. Gson writes and reads it under capitalised keys.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class ProtocolContainer<DataPacket> {

    @SerializedName("AuthToken")
    private String authToken;
    @SerializedName("Username")
    private String username;
    @SerializedName("MessageId")
    private long messageId;
    /**
     * DataPacket is a type parameter, so Gson needs the full generic type to decode this as that
     * class rather than as a map.
     */
    @SerializedName("SubPacket")
    private DataPacket subPacket;
    @SerializedName("CustomerTarget")
    private long customerTarget;
    @SerializedName("Platform")
    private String platform;
    @SerializedName("Origin")
    private String origin;
    @SerializedName("ClientType")
    private String clientType;
    @SerializedName("Faults")
    private List<Fault> faults;
    @SerializedName("VersionCode")
    private String versionCode;
}
