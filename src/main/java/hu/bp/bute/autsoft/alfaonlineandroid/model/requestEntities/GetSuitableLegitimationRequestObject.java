/*
 * Request for a suitable legitimation for a wanted start time between two addresses, all given as
 * ids and a Date.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import lombok.Data;

@Data
public class GetSuitableLegitimationRequestObject {
    @SerializedName("__type")
    private final String type = "GetSuitableLegitimation:#tWorks.Alfa.AlfaCustomerJSONProtocol.DataPackets";
    /**
     * The Java field name differs from the JSON key; only the annotation decides what is sent.
     */
    @SerializedName("CustomerId")
    private int internalCustomerId;
    @SerializedName("StartTimeWanted")
    private Date startTime;
    @SerializedName("AddressFrom")
    private int addressFromId;
    /**
     * Addresses are passed as int ids, so an unset one goes out as 0 and not as null.
     */
    @SerializedName("AddressTo")
    private int addressToId;
}
