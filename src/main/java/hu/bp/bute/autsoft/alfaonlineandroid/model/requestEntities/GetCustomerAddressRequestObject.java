/*
 * Request for the customer's addresses; it carries no parameters, only the constant "__type" tag
 * that tells this packet apart.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class GetCustomerAddressRequestObject {
    @SerializedName("__type")
    private final String type = "GetCustomerAddresses:#tWorks.Alfa.AlfaCustomerJSONProtocol.DataPackets";
}
