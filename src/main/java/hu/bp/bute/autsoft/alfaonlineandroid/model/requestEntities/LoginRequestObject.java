/*
 * Login request body holding credentials, a first-login flag, a push token and a device id,
 * written by Gson under the annotated names beside a constant __type tag.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class LoginRequestObject {
    @SerializedName("__type")
    private final String type = "LoginRequest:#tWorks.Alfa.AlfaCustomerJSONProtocol.DataPackets";
    @SerializedName("Username")
    private String username;
    @SerializedName("Password")
    private String password;
    @SerializedName("IsFirstLogin")
    private boolean firstLogin;
    @SerializedName("PushToken")
    private String pushToken;
    @SerializedName("DeviceId")
    private String deviceId;
}
