/*
 * Request for one booking's full data. It can be built with the id directly or empty and then
 * filled through the Lombok setter.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class GetSpecificBookingRequestObject {
    @SerializedName("__type")
    private final String type = "GetSpecificBooking:¤tWorks.Alfa.AlfaCustomerJSONProtocol.DataPackets";
    @SerializedName("BookingId")
    private int bookingId;
    
    public GetSpecificBookingRequestObject(int bookingId) {
        this.bookingId = bookingId;
    }
    
    /**
     * Declaring the id constructor removes Java's implicit default one, so this no-argument
     * constructor keeps plain creation available.
     */
    public GetSpecificBookingRequestObject() {
    }
}
