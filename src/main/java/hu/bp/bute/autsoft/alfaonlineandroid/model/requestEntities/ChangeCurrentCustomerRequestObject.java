/*
 * Request body that switches to another customer; customerId is serialized under the
 * ChangeToCustomer key, not under its field name.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class ChangeCurrentCustomerRequestObject {
    @SerializedName("__type")
    private final String type = "ChangeCurrentCustomer:#tWorks.Alfa.AlfaCustomerJSONProtocol.DataPackets";

    @SerializedName("ChangeToCustomer")
    private int customerId;
}
