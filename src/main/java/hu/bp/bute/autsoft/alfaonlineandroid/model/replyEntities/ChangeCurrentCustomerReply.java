package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities;

import com.google.gson.annotations.SerializedName;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.BookingLight;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Customer;

import java.util.List;

import lombok.Data;

/**
 *
 * @Data annotation adds @Getter, @Setter, @EqualsAndHashCode, @RequiredArgsConstructor and @ToString annotation to the class.
 * This eliminates boilerplate code from our code.
 * NOTE: lombok annotations are compiled into the code at compile time, therefore debugging should be done on the compiled code.
 */
@Data
public class ChangeCurrentCustomerReply {
    /**
     * A reply without this key reads as false. Lombok names the getter isSuccess() because the
     * field is a primitive boolean.
     */
    @SerializedName("Success")
    private boolean success;
    @SerializedName("Reason")
    private String reason;
    /**
     * Null when the key is absent.
     */
    @SerializedName("BookingList")
    private List<BookingLight> bookingList;
    @SerializedName("Customer")
    private Customer customer;
}
