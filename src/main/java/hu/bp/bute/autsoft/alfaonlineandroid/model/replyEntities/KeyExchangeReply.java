/*
 * Gson-mapped reply carrying three string values by their JSON keys; Lombok @Data generates the
 * accessors, equals, hashCode and toString.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
    * Key exchange data.
    */
    @SuppressWarnings("unused")
    @Data
    public class KeyExchangeReply
    {
        /**
         * Gson matches the annotated JSON names, so the Java fields may be renamed freely.
         */
        @SerializedName("AuthToken")
        private String authToken;

        @SerializedName("InitializationVector")
        private String initializationVector;

        @SerializedName("Key")
        private String key;
    }
