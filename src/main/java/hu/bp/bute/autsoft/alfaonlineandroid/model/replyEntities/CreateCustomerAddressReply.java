package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities;

import com.google.gson.annotations.SerializedName;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Address;

import java.util.List;

import lombok.Data;

/**
 *
 * @Data annotation adds @Getter, @Setter, @EqualsAndHashCode, @RequiredArgsConstructor and @ToString annotation to the class.
 * This eliminates boilerplate code from our code.
 * NOTE: lombok annotations are compiled into the code at compile time, therefore debugging should be done on the compiled code.
 */
@Data
public class CreateCustomerAddressReply {
        /**
         * Null when the key is absent, but an empty list when the server sends [], so callers must
         * handle both.
         */
        @SerializedName("CustomerAddresses")
        private List<Address> customerAddresses;


}
