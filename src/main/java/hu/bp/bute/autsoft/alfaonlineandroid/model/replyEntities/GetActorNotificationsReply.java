package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities;

import com.google.gson.annotations.SerializedName;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.ActorNotification;

import java.util.List;

import lombok.Data;

/**
 *
 * @Data annotation adds @Getter, @Setter, @EqualsAndHashCode, @RequiredArgsConstructor and @ToString annotation to the class.
 * This eliminates boilerplate code from our code.
 * NOTE: lombok annotations are compiled into the code at compile time, therefore debugging should be done on the compiled code.
 */
@Data
public class GetActorNotificationsReply {
    @SerializedName("ActorNotificationList")
    private List<ActorNotification> actorNotificationList;

    /**
     * Taken as sent rather than counted from the list, so it can differ from the list's contents.
     * A missing key gives 0.
     */
    @SerializedName("UnreadNotifications")
    private int unreadNotifications;
}
