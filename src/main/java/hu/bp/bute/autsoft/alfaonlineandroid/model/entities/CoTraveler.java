/*
 * A co-traveler read from JSON, with the key CoTravellerId mapped to id.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class CoTraveler implements Serializable {
    /**
     * Integer rather than int, so a missing id stays null instead of becoming 0.
     */
    private @SerializedName("CoTravellerId") Integer id;
    private @SerializedName("Name") String name;
}
