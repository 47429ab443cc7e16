/*
 * Holds one timed, located event of a booking or driver session, read by Gson from capitalised
 * JSON keys. Lombok's @Data generates its accessors, equals, hashCode and toString.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import lombok.Data;

@Data
public class Node {

    /**
     * Gson maps JSON text to these constants by exact name, so any spelling not listed here leaves
     * nodeTypeEnum null.
     */
    public enum NodeType {
        Pickup,
        Drop,
        DriverSessionStart,
        DriverSessionEnd,
        PauseStart,
        PauseEnd,
        TaxiStart,
        TaxiEnd,
        LineStart,
        LineEnd,
        Position,
        TransportStart,
        TransportEnd,
        LineNodeStart,
        LineNodeEnd,
        Via,
        ReturnToBase
    }

    @SerializedName("BookingId")
    private int bookingId;
    @SerializedName("DriverSessionExecUnitId")
    private int driverSessionExecUnitId;
    @SerializedName("ExecTimestamp")
    private Date execTimestamp;
    @SerializedName("Latitude")
    private double latitude;
    @SerializedName("Longitude")
    private double longitude;
    /**
     * Read from its own key, separate from nodeTypeEnum; Gson fills the two independently.
     */
    @SerializedName("NodeType")
    private String nodeType;
    @SerializedName("NodeTypeEnum")
    private NodeType nodeTypeEnum;
    @SerializedName("Timestamp")
    private Date timestamp;
}
