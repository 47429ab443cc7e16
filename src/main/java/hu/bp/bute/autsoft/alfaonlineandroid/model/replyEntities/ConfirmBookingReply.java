package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 *
 * @Data annotation adds @Getter, @Setter, @EqualsAndHashCode, @RequiredArgsConstructor and @ToString annotation to the class.
 * This eliminates boilerplate code from our code.
 * NOTE: lombok annotations are compiled into the code at compile time, therefore debugging should be done on the compiled code.
 */
@Data
public class ConfirmBookingReply {

    /**
     * Gson ignores every other key in the reply, and this stays null when "Comment" is absent.
     */
    @SerializedName("Comment")
    private String comment;
}
