/*
 * Booking fields shared by booking variants, filled by Gson from JSON and kept as a Serializable
 * Lombok data object with generated accessors, equals and hashCode. The nested state enum also
 * turns each state into localized display text through a Context.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.entities;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import hu.bp.bute.autsoft.alfaonlineandroid.R;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class BookingBase implements Serializable {
    private int BookingId;
    private BookingStates BookingState;
    private String ServiceFee;
    private Date TimePickupNegotiated;
    private Date TimePickupDelayed;
    private Date TimeDropEstimated;
    /**
     * The JSON keys AddressStart and AddressEnd differ from the field names. Unannotated fields
     * are matched by their exact capitalized names instead.
     */
    private @SerializedName("AddressStart") Address addressPickup;
    private @SerializedName("AddressEnd") Address addressDrop;
    private SeatingType SeatingType;
    private int RoutineId;

    /**
     * Gson reads and writes each state as the numeric string in its annotation, so reordering
     * constants does not change the wire values. Changing an annotation does.
     */
    public enum BookingStates {
        @SerializedName("0") Active,
        @SerializedName("1") Cancelled,
        @SerializedName("2") NoShown,
        @SerializedName("3") Started,
        @SerializedName("4") Completed;

        /**
         * This overload needs a Context to load string resources, unlike the plain toString.
         */
        public String toString(Context context) {
            switch (this) {
                case Active:
                    return context.getString(R.string.booking_state_active);
                case Cancelled:
                    return context.getString(R.string.booking_state_cancelled);
                case NoShown:
                    return context.getString(R.string.booking_state_noshow);
                case Started:
                    return context.getString(R.string.booking_state_started);
                case Completed:
                    return context.getString(R.string.booking_state_completed);
                default:
                    return context.getString(R.string.booking_state_active);
            }
        }
    }
}
