/*
 * Request body linking an address to the customer together with a contact name and phone number,
 * under a constant __type tag.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class CreateCustomerAddressRequestObject {
    @SerializedName("__type")
    private final String type = "CreateCustomerAddress:#tWorks.Alfa.AlfaCustomerJSONProtocol.DataPackets";

    @SerializedName("AddressId")
    private int addressId;

    @SerializedName("Name")
    private String name;

    @SerializedName("PhoneNumber")
    private String phoneNumber;

    /**
     * Sent next to AddressId; both int ids are 0 when never set.
     */
    @SerializedName("CustomerAddressId")
    private int customerAddressId;
}
