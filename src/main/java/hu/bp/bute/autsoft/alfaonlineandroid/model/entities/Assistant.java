/*
 * Gson fills an assistant from the server's AssistanceId and Name keys; Lombok's @Data generates
 * accessors and equality.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class Assistant implements Serializable {
    @SerializedName("AssistanceId")
    private int id;
    @SerializedName("Name")
    private String name;
}
