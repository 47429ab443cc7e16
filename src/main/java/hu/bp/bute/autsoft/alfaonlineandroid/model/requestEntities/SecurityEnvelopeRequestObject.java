/*
 * Wraps an auth token and a message string in one packet, serialized by Gson under the annotated
 * names alongside a constant __type tag.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class SecurityEnvelopeRequestObject {
    @SerializedName("__type")
    private final String type = "SecurityEnvelope:#tWorks.Alfa.AlfaCustomerJSONProtocol.DataPackets.Security";
    @SerializedName("AuthToken")
    private String authToken;
    @SerializedName("Message")
    private String message;
}
