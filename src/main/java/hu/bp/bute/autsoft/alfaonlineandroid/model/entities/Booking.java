/*
 * Booking record that extends BookingBase with its number, state text, equipment and co-traveller
 * entries, assistance, timing, contact, ticket, hand-over and job data, each filled by Gson from
 * its SerializedName key.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.entities;

import com.google.gson.annotations.SerializedName;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.helper.DictionaryEntry;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * With callSuper false, the generated equals and hashCode compare only the fields declared here
 * and ignore those inherited from BookingBase.
 */
@EqualsAndHashCode(callSuper = false)
@Data
@NoArgsConstructor
@ToString
public class Booking extends BookingBase implements Serializable {

    @SerializedName("BookingNbr")
    private String bookingNumber;

    @SerializedName("BookingStateString")
    private String bookingStateString;

    @SerializedName("Equipments")
    private List<DictionaryEntry<Equipment, Integer>> equipments;

    @SerializedName("CoTravellers")
    private List<DictionaryEntry<CoTraveler, Integer>> coTravelers;

    @SerializedName("AssistanceFrom")
    private Assistant assistantPickup;

    @SerializedName("AssistanceTo")
    private Assistant assistantDrop;

    @SerializedName("TimeType")
    private TimeType timeType;

    /**
     * As a primitive, it stays 0 when the NbrMinDelayed key is absent.
     */
    @SerializedName("NbrMinDelayed")
    private int delayMinutes;

    @SerializedName("ContactPhoneNumber")
    private String contactPhoneNumber;

    @SerializedName("TicketType")
    private TicketType ticketType;

    /**
     * Lombok drops the is prefix for boolean fields, so the accessors are isAloneInVehicle and
     * setAloneInVehicle; the same applies to isHandOver.
     */
    @SerializedName("AloneInVehicle")
    private boolean isAloneInVehicle;

    @SerializedName("HandOver")
    private boolean isHandOver;

    @SerializedName("HandOverInfo")
    private String handOverInfo;

    @SerializedName("Jobs")
    private List<Job> jobs;

    /**
     * Gson maps this enum by constant name, so renaming a constant stops the matching JSON value
     * from deserializing into it.
     */
    public enum TimeType {
        DepartureAround,
        ArrivalAround,
        ArrivalLatest,
        DepartureEarliest
    }

}
