/*
 * Constants that the StatusEnum field of ActorNotification can take, matched by name during Gson
 * deserialization.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.entities;

@SuppressWarnings("unused")
public enum ActorNotificationStatus {
    Created,
    Delivered,
    Confirmed,
    Failed,
    Aborted,
    ModuleSendOK
}
