/*
 * Carries the client's public key for a key exchange, plus a fixed __type tag that @Data exposes
 * by getter only.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class KeyExchangeRequestObject {
    @SerializedName("__type")
    private final String type = "KeyExchange:#tWorks.Alfa.AlfaCustomerJSONProtocol.DataPackets.Security";
    @SerializedName("PublicClientKey")
    private String publicClientKey;
}
