/*
 * Request body carrying a new password, serialized with a constant __type tag, the first-login
 * flag and the password under the server's key names.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class ChangePasswordRequestObject {

    @SerializedName("__type")
    private final String type = "ChangePassword:#tWorks.Alfa.AlfaCustomerJSONProtocol.DataPackets";

    @SerializedName("IsFirstLogin")
    private boolean isFirstLogin;

    @SerializedName("NewPassword")
    private String newPassword;
}
