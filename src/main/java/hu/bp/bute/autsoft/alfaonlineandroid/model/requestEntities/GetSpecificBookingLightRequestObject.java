/*
 * Request for a lighter form of one booking's data, selected by bookingId and sent under its own
 * constant "__type" tag.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class GetSpecificBookingLightRequestObject {
    @SerializedName("__type")
    private final String type = "GetSpecificBookingLight:¤tWorks.Alfa.AlfaCustomerJSONProtocol.DataPackets";
    /**
     * The primitive field defaults to 0 until setBookingId is called.
     */
    @SerializedName("BookingId")
    private int bookingId;
}
