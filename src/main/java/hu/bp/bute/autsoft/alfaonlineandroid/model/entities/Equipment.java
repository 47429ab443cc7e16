/*
 * Serializable named equipment item; the boxed Integer id stays null when the JSON lacks
 * EquipmentId.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class Equipment implements Serializable {
    @SerializedName("EquipmentId")
    private Integer id;
    @SerializedName("Name")
    private String name;
}
