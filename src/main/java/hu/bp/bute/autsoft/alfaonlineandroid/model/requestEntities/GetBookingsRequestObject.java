/*
 * Builds the JSON body of a bookings query. Gson writes the fixed "__type" tag together with a
 * date range and paging numbers that the caller sets through Lombok setters.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import lombok.Data;

@Data
public class GetBookingsRequestObject {
    @SerializedName("__type")
    private final String type = "GetBookings:#tWorks.Alfa.AlfaCustomerJSONProtocol.DataPackets";
    /**
     * Gson writes Date values in whatever date format the Gson instance is configured with, so
     * both range ends share that format.
     */
    @SerializedName("StartDate")
    private Date startDate;
    @SerializedName("EndDate")
    private Date endDate;
    /**
     * Primitive ints can't be null, so a limit or offset that is never set is still sent as 0.
     */
    @SerializedName("Limit")
    private int limit;
    @SerializedName("Offset")
    private int offset;
}
