/*
 * Gson reads a place from server JSON with capitalised keys: id, display name and coordinates;
 * Lombok's @Data supplies accessors and equality.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class Address implements Serializable {
    @SerializedName("Id")
    private int id;
    @SerializedName("Name")
    private String name;
    @SerializedName("Latitude")
    private double latitude;
    @SerializedName("Longitude")
    private double longitude;
}
