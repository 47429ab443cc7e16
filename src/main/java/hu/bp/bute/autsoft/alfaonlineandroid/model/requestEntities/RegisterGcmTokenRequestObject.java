/*
 * Request body sending c2dmKey and deviceId under snake_case JSON keys, unlike the PascalCase keys
 * of the other requests here.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class RegisterGcmTokenRequestObject {
    @SerializedName("__type")
    private final String type = "RegisterGcmToken:#tWorks.Alfa.AlfaCustomerJSONProtocol.DataPackets";
    @SerializedName("c2dm_key")
    private String c2dmKey;
    @SerializedName("device_id")
    private String deviceId;
}
