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
public class GetAddressReply {
    /**
     * Null if the key is missing or null, and empty if the server sends []. Iterating without a
     * null check can throw.
     */
    @SerializedName("AddressList")
    private List<Address> addressList;
}
