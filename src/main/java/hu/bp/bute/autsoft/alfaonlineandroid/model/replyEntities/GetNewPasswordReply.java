/*
 * Gson-mapped reply with a message text and a success flag; a missing "Success" key reads as
 * false.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class GetNewPasswordReply {

    @SerializedName("Message")
    private String message;

    @SerializedName("Success")
    private boolean success;

}
