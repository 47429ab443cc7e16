/*
 * Request body asking the server to cancel one booking, sent as a constant __type tag plus the
 * booking id.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class CancelBookingRequestObject {

    @SerializedName("__type")
    private final String type = "PushCancelBooking:¤tWorks.Alfa.AlfaCustomerJSONProtocol.DataPackets";

    @SerializedName("BookingId")
    private int bookingId;


}
