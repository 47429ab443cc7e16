/*
 * Holds the fields sent to create a booking: Gson writes each field under its SerializedName key,
 * and Lombok's Data supplies the getters and setters used to fill it.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.entities;

import com.google.gson.annotations.SerializedName;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.helper.DictionaryEntry;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * Class that is used to create a new booking
 */
@Data
public class NewBooking {

    @SerializedName("CustomerId")
    private int customerId;

    @SerializedName("BookingType")
    private int bookingType;

    @SerializedName("TimeType")
    private Booking.TimeType timeType;

    @SerializedName("TimeWanted")
    private Date timeWanted;

    /**
     * Stays 0 unless a routine id is set.
     */
    @SerializedName("RoutineId")
    private int routineId = 0;

    /**
     * Serialized under the key "LegId", not under the field's own name.
     */
    @SerializedName("LegId")
    private int legitimationId;

    /**
     * Sends only the address id, whereas Job carries whole Address objects under the same key.
     */
    @SerializedName("AddressFrom")
    private int addressPickupId;

    /**
     * Stays 0 unless a via address id is set.
     */
    @SerializedName("AddressVia")
    private int addressViaId = 0;

    @SerializedName("AddressTo")
    private int addressDropId;

    @SerializedName("Equipment")
    private List<DictionaryEntry<Integer, Integer>> equipments;

    @SerializedName("CoTravellers")
    private List<DictionaryEntry<Integer, Integer>> coTravelers;

    @SerializedName("AssistancePickup")
    private int assistantPickupId;

    @SerializedName("AssistanceDrop")
    private int assistantDropId;

    @SerializedName("PhoneNumber")
    private String phoneNumber;

    @SerializedName("TicketType")
    private String ticketTypeCode;

    @SerializedName("SeatingType")
    private int seatingTypeId;


}
