/*
 * Request for customer settings; its JSON is the constant "__type" tag alone, and Lombok adds a
 * getter for it but no setter.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class GetCustomerSettingsRequestObject {
    @SerializedName("__type")
    private final String type = "GetCustomerSettings:#tWorks.Alfa.AlfaCustomerJSONProtocol.DataPackets.Customers";
}
