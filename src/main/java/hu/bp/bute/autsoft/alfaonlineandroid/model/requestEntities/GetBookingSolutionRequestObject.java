/*
 * Sends every booking field inherited from NewBooking and adds only a constant __type tag.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities;

import com.google.gson.annotations.SerializedName;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.NewBooking;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * With callSuper = false, equals and hashCode compare only the type field, so two requests with
 * different inherited booking data count as equal.
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class GetBookingSolutionRequestObject extends NewBooking {

    @SerializedName("__type")
    private final String type = "GetBookingSolution:#tWorks.Alfa.AlfaCustomerJSONProtocol.DataPackets";

}
