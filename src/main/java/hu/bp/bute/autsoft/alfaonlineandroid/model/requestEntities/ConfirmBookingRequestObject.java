/*
 * Request body confirming a booking for the given customer id, serialized with a constant __type
 * tag.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class ConfirmBookingRequestObject {
    @SerializedName("__type")
    private final String type = "ConfirmBooking:#tWorks.Alfa.AlfaCustomerJSONProtocol.DataPackets";

    @SerializedName("CustomerId")
    private int customerId;
}
