/*
 * Address search request that sends the search text and the first-login flag, tagged with a
 * constant __type.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class GetAddressRequestObject {

    @SerializedName("__type")
    private final String type = "SearchAddress:#tWorks.Alfa.AlfaCustomerJSONProtocol.DataPackets";

    @SerializedName("IsFirstLogin")
    private boolean isFirstLogin;

    @SerializedName("SearchString")
    private String searchString;
}
