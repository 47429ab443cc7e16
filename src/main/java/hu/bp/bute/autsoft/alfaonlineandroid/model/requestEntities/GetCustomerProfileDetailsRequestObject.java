/*
 * Request for customer profile details; it has no Lombok accessors, yet Gson still reads the
 * private constant field by reflection.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities;

import com.google.gson.annotations.SerializedName;

public class GetCustomerProfileDetailsRequestObject {
    @SerializedName("__type")
    private final String type = "GetCustomerProfileDetails:#tWorks.Alfa.AlfaCustomerJSONProtocol.DataPackets.Customers";
}
