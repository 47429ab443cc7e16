/*
 * Gson fills a seating type from the SeatingTypeId and Name keys; Lombok's @Data generates
 * accessors and equality.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class SeatingType implements Serializable {
    @SerializedName("SeatingTypeId")
    private int id;
    @SerializedName("Name")
    private String name;
}
