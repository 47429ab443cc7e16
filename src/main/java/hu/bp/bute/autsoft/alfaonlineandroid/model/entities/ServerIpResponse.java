/*
 * Reply that gives a server's system, address, url, version and language code. Its JSON keys are
 * lowercase, unlike the other entities.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.entities;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class ServerIpResponse {
    @SerializedName("system")
    private String system;
    @SerializedName("address")
    private String address;
    @SerializedName("url")
    private String url;
    @SerializedName("version")
    private int version;
    @SerializedName("langCode")
    private String langCode;
    /**
     * Kept beside the other fields, so one reply type carries both outcomes.
     */
    @SerializedName("error")
    private String error;
}
