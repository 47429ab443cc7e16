/*
 * Request body that updates a customer's email and mobile phone number together with the
 * first-login flag, under the annotated JSON names and a constant __type tag.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class UpdateCustomerInfoRequestObject {
    @SerializedName("__type")
    private final String type = "UpdateCustomerInfo:#tWorks.Alfa.AlfaCustomerJSONProtocol.DataPackets";
    @SerializedName("IsFirstLogin")
    private boolean firstLogin;
    @SerializedName("Email")
    private String email;
    @SerializedName("MobilePhoneNbr")
    private String mobilePhoneNumber;
}
