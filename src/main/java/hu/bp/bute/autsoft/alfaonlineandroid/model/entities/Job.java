package hu.bp.bute.autsoft.alfaonlineandroid.model.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * JobDetail object
 */
@Data
public class Job implements Serializable {

    /**
     * unique job id
     */
    private Integer JobId;

    /**
     * Bookings id
     */
    private Integer BookingId;

    /**
     * Object of Address, contains pickup location
     * @see Address
     */
    private Address AddressFrom;

    /**
     * Object of Address, contains dropoff location
     * @see Address
     */
    private Address AddressTo;

    /**
     * Object of Address, contains via location
     * @see Address
     */
    private Address AddressVia;

    /**
     * Pickup time
     */
    private Date TimePickupNegotiated;

    /**
     * Dropoff time
     */
    private Date TimeDropEstimated;

    /**
     * Type of the pickup time
     */
    private String TimeTypePickup;

    /**
     * Type of the dropoff time
     */
    private String TimeTypeDrop;

    /**
     * Name of the service fee
     */
    private String ServiceFee;

    /**
     * Value of the service fee
     */
    private Double ServiceFeeValue;

    /**
     * String containing the line information
     */
    private String LineInfo;

    /**
     * more detailed information about the vehicle
     */
    private String VehicleInfo;

    /**
     * Additional information
     */
    private String Extra;

    /**
     * State of the job.
     * @see JobStates
     */
    private JobStates JobState;

    /**
     * A job gets different state depending on the status of the job
     * 0 - Oplanerad - Unplanned
     * 1 - Planerad - Planned
     * 2 - Bom - Bom
     * 3 - Startad - Started
     * 4 - Avslutad - Ended
     * 5 - Avbokad - Cancelled
     */
    public enum JobStates {
        /**
         * Gson reads JobState from the JSON strings "0" to "5" through these names, not from the
         * constant order. An unlisted value comes back as null.
         */
        @SerializedName("0")
        Oplanerad,
        @SerializedName("1")
        Planerad,
        @SerializedName("2")
        Bom,
        @SerializedName("3")
        Startad,
        @SerializedName("4")
        Avslutad,
        @SerializedName("5")
        Avbokad
    }

    /**
     * JobTypes has no serialized names, so the JSON must spell each constant exactly, accented
     * letters included. Renaming a constant breaks parsing.
     */
    public enum JobTypes {Gång/*Walking*/, Linje/*Line*/, Fordon/*Vehicle*/, Bärhjälp}

    /**
     * Gson maps the capitalized field names directly to the JSON keys, so renaming a field changes
     * the key.
     */
    private JobTypes JobType;

    /**
     * Time of the last job state change
     */
    private Date JobStateChangedTimestamp;

    /**
     * Actual pickup time
     */
    private Date TimePickedUp;

    /**
     * Actual dropoff time
     */
    private Date TimeDropped;
}
