/*
 * Logout request body carrying the push token and device id, with a constant __type tag that Gson
 * writes into the JSON.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class LogoutRequestObject {
    @SerializedName("__type")
    private final String type = "Logout:#tWorks.Alfa.AlfaCustomerJSONProtocol.DataPackets.Customers";
    @SerializedName("PushToken")
    private String pushToken;
    @SerializedName("DeviceId")
    private String deviceId;
}
