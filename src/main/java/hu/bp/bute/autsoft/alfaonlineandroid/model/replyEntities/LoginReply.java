/*
 * Gson-mapped login reply with a token, a list of customers and one current customer; Lombok @Data
 * supplies accessors.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities;

import com.google.gson.annotations.SerializedName;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Customer;

import java.util.List;

import lombok.Data;

/**
    * Login reply.
    */
    @SuppressWarnings("unused")
    @Data
    public class LoginReply
    {
        @SerializedName("AuthToken")
        private String authToken;

        /**
         * Stays null if the JSON lacks this key.
         */
        @SerializedName("AvailableCustomers")
        private List<Customer> availableCustomers;

        @SerializedName("Customer")
        private Customer customer;

        /**
         * Lombok drops the is prefix for this boolean, giving isFirstLogin() and setFirstLogin();
         * a missing key leaves it false.
         */
        @SerializedName("IsFirstLogin")
        private boolean isFirstLogin;
    }
