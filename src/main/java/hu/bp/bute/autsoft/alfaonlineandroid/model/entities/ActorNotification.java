/*
 * Notification record that Gson fills from the JSON key named in each SerializedName annotation;
 * Lombok generates accessors, equality, toString, an empty constructor and an all-fields
 * constructor.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
public class ActorNotification implements Serializable {

    @SerializedName("Id")
    private Long id;

    @SerializedName("TimeCreated")
    private Date timeCreated;

    @SerializedName("TimeRead")
    private Date timeRead;

    @SerializedName("ReadVia")
    private String readVia;

    @SerializedName("Type")
    private String type;

    @SerializedName("Text")
    private String text;

    @SerializedName("Status")
    private String status;

    /**
     * Read from its own key, separate from Status; by default Gson matches it to a constant by
     * name.
     */
    @SerializedName("StatusEnum")
    private ActorNotificationStatus statusEnum;

}
