/*
 * Request for the node list of one booking, chosen by bookingId next to the constant "__type" tag.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class GetNodeListRequestObject {
    
    @SerializedName("__type")
    private final String type = "GetNodeList:#tWorks.Alfa.AlfaCustomerJSONProtocol.DataPackets";
    /**
     * If bookingId is never set, it is sent as 0.
     */
    @SerializedName("BookingId")
    private int bookingId;
    
}
