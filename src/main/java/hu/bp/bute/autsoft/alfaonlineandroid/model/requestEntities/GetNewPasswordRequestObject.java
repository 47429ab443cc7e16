/*
 * Asks for a new password for an account named by an identifier and a zip code. Both strings stay
 * null until they are set through Lombok setters.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class GetNewPasswordRequestObject {
    @SerializedName("__type")
    private final String type = "GetNewPassword:#tWorks.Alfa.AlfaCustomerJSONProtocol.DataPackets";
    @SerializedName("Identifier")
    private String identifier;
    @SerializedName("ZipCode")
    private String zipCode;
}
