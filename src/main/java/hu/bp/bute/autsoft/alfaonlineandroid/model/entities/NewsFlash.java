package hu.bp.bute.autsoft.alfaonlineandroid.model.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class NewsFlash implements Serializable {
    /**
     * The news feed is a PHP endpoint, so its keys are lowercase.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("timestamp")
    private String timestamp;
    @SerializedName("text")
    private String text;
}
