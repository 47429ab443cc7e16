/*
 * Request for the current booking; its JSON holds only the constant "__type" tag, so every
 * instance serializes identically.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class GetCurrentBookingRequestObject {
    @SerializedName("__type")
    private final String type = "GetCurrentBooking:#tWorks.Alfa.AlfaCustomerJSONProtocol.DataPackets";
}
