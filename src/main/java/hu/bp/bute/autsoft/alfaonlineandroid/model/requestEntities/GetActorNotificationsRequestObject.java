/*
 * Paged request for actor notifications, where Limit and Offset select the page and LimitTime
 * carries a time bound.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import lombok.Data;

@Data
public class GetActorNotificationsRequestObject {
    @SerializedName("__type")
    private final String type = "GetActorNotifications:#tWorks.Alfa.AlfaCustomerJSONProtocol.DataPackets";

    /**
     * How this Date is written depends on the date settings of the Gson instance that serializes
     * it.
     */
    @SerializedName("LimitTime")
    private Date limitTime;

    /**
     * Limit and Offset are 0 when never set.
     */
    @SerializedName("Limit")
    private int limit;

    @SerializedName("Offset")
    private int offset;
}
