/*
 * Gson-mapped reply carrying the current booking together with its vehicle details and location;
 * Lombok @Data generates the accessors, equals, hashCode and toString.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities;

import com.google.gson.annotations.SerializedName;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Booking;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.CurrentVehicleInfo;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.VehicleLocationInfo;
import lombok.Data;

@Data
public class GetCurrentBookingReply {

    @SerializedName("CurrentBooking")
    private Booking currentBooking;

    @SerializedName("CurrentVehicleInfo")
    private CurrentVehicleInfo currentVehicleInfo;

    /**
     * The JSON key "LocationInfo" differs from the field name, so only the annotation string must
     * match the server.
     */
    @SerializedName("LocationInfo")
    private VehicleLocationInfo vehicleLocationInfo;

}
