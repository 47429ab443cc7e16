/*
 * Holds a customer record read from and written to JSON by Gson, with Lombok generating the
 * accessors, equals, hashCode and toString. Each field is bound to a capitalized JSON key, and the
 * record nests one Address and a list of CustomerAddress entries.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class Customer {
    @SerializedName("Id")
    private int id;

    @SerializedName("Username")
    private String username;

    @SerializedName("Password")
    private String password;

    @SerializedName("Firstname")
    private String firstname;

    @SerializedName("Lastname")
    private String lastname;

    @SerializedName("Telephone")
    private String telephone;

    /**
     * A boxed Boolean, unlike the int id, stays null when the JSON omits AcceptsSMS, so check for
     * null before unboxing it.
     */
    @SerializedName("AcceptsSMS")
    private Boolean acceptsSms;

    @SerializedName("Email")
    private String email;

    @SerializedName("AccessRights")
    private String accessRights;

    @SerializedName("LegitimationInfoString")
    private String legitimationInfoString;

    @SerializedName("PopulationRegistryNumber")
    private String populationRegistryNumber;

    @SerializedName("HomeAddress")
    private Address homeAddress;

    @SerializedName("CustomerAddresses")
    private List<CustomerAddress> customerAddresses;
}
