/*
 * Gson-mapped reply reading the full Booking under the same "CurrentBooking" key as the
 * current-booking reply, without vehicle or location data.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities;

import com.google.gson.annotations.SerializedName;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Booking;
import lombok.Data;

@Data
public class GetSpecificBookingReply {

    @SerializedName("CurrentBooking")
    private Booking currentBooking;
}
