/*
 * Gson-mapped reply whose only field reads the JSON "__type" key.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
    * Data representing session expiration.
    */
    @SuppressWarnings({"unused", "WeakerAccess"})
    @Data
    public class SessionExpired
    {
        // Maps the double-underscore JSON key onto a plain Java field name.
        @SerializedName("__type")
        private String type;
    }
