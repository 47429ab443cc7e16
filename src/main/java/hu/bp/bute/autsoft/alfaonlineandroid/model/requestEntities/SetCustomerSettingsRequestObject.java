/*
 * Sends the inherited CustomerSettings fields with an added constant __type tag.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities;

import com.google.gson.annotations.SerializedName;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.CustomerSettings;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * With callSuper false, equals ignores the inherited settings, so any two instances compare equal.
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class SetCustomerSettingsRequestObject extends CustomerSettings {
    @SerializedName("__type")
    private final String type = "SetCustomerSettings:#tWorks.Alfa.AlfaCustomerJSONProtocol.DataPackets.Customers";
}
