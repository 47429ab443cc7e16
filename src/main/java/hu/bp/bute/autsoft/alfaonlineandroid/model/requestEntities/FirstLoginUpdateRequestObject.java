/*
 * Request body sending the email and mobile number collected at first login, each under the
 * server's key name, next to a constant __type tag.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class FirstLoginUpdateRequestObject {
    @SerializedName("__type")
    private final String type = "FirstLoginUpdate:#tWorks.Alfa.AlfaCustomerJSONProtocol.DataPackets";

    @SerializedName("Email")
    private String email;

    @SerializedName("MobilePhoneNbr")
    private String mobilePhoneNbr;
}
