/*
 * Gson-mapped reply whose "Booking" key holds a BookingLight entity; the field stays null when the
 * key is missing.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities;

import com.google.gson.annotations.SerializedName;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.BookingLight;
import lombok.Data;

@Data
public class GetSpecificBookingLightReply {

    @SerializedName("Booking")
    private BookingLight booking;
}
