/*
 * Extends the base booking with extra fields filled by Gson, such as status-change time,
 * invoicing, GPS and assistance flags, routine and customer.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class BookingLight extends BookingBase implements Serializable {
    private Date TimeStatusChanged;
    /**
     * Gson matches the incoming key spelled exactly as in the annotation, not the field name.
     */
    private @SerializedName("ServiceFeeInvocied") boolean ServiceFeeInvoiced;
    private @SerializedName("HasGpsPosition") boolean HasGpsPosition;
    private @SerializedName("Routine") Routine Routine;
    private @SerializedName("DriverAssistance") boolean DriverAssistance;
    private @SerializedName("Customer") CustomerLight Customer;

}
