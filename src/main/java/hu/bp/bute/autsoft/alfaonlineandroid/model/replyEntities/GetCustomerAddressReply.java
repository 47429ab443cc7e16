/*
 * Gson-mapped reply holding the customer's addresses; Lombok still generates accessors for the
 * package-private field.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities;

import com.google.gson.annotations.SerializedName;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.CustomerAddress;
import lombok.Data;

import java.util.List;

@Data
public class GetCustomerAddressReply {

    @SerializedName("CustomerAddresses")
    List<CustomerAddress> customerAddresses;
}
