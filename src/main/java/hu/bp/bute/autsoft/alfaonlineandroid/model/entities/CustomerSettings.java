/*
 * Serializable notification settings for one device: its token and platform, plus five on/off
 * flags for started, finished, cancelled, no-show and delayed notifications, bound by Gson to
 * CustomerConnect_-prefixed keys.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class CustomerSettings implements Serializable {
    @SerializedName("DeviceToken")
    private String deviceToken;
    @SerializedName("Platform")
    private String platform;
    /**
     * Primitive booleans fall back to false when a key is missing from the JSON.
     */
    @SerializedName("CustomerConnect_NotifStarted")
    private boolean notifStarted;
    @SerializedName("CustomerConnect_NotifFinished")
    private boolean notifFinished;
    @SerializedName("CustomerConnect_NotifCancelled")
    private boolean notifCancelled;
    @SerializedName("CustomerConnect_NotifNoShowed")
    private boolean notifNoShowed;
    @SerializedName("CustomerConnect_NotifDelayed")
    private boolean notifDelayed;
}
