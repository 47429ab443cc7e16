/*
 * Declares one empty callback per kind of server reply, each taking the RawResponse and the reply
 * already parsed into its container type. Because the class is concrete and every body is empty, a
 * subclass overrides only the callbacks it needs, and any other reply is silently ignored.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network;

import hu.taldarix.autrestlib.lib.response.RawResponse;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.ServerIpResponse;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.KeyExchangeReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerConfirmBookingReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerCreateCustomerAddressReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerEmptyReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerGetActorNotificationsReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerGetAddressReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerGetBookingSolutionReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerGetBookingsReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerGetCurrentBookingReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerGetCustomerSettingsReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerGetNodeListReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerGetSpecificBookingLightReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerGetSpecificBookingReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerGetSuitableLegitimationReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerLoginReply;

/**
 * Holds no state; the method name, not the reply type, identifies which call a result belongs to,
 * since several callbacks share ProtocolContainerEmptyReply.
 */
public class AppWorkerResultListener {

    /**
     * Nothing in this default stores the auth token or customers; the engine's relogin handler
     * does that itself from this same reply type.
     */
    public void onLoginResult(RawResponse response, ProtocolContainerLoginReply responseObject) {
    }

    /**
     * Unlike most callbacks, the reply here is a ServerIpResponse, not a protocol container.
     */
    public void onGetServerIpResult(RawResponse response, ServerIpResponse responseObject) {
    }

    /**
     * The KeyExchangeReply carries the key and IV RSA-encrypted in URL-safe Base64, as the
     * engine's relogin handler decodes them; this default does neither.
     */
    public void onKeyExchangeResult(RawResponse response, KeyExchangeReply responseObject) {
    }

    public void onGetActorNotificationsResult(RawResponse response, ProtocolContainerGetActorNotificationsReply responseObject) {
    }

    public void onGetBookingsResult(RawResponse response, ProtocolContainerGetBookingsReply responseObject) {
    }

    public void onGetCurrentBookingResult(RawResponse response, ProtocolContainerGetCurrentBookingReply responseObject) {
    }

    public void onGetAddressResult(RawResponse response, ProtocolContainerGetAddressReply responseObject) {
    }

    public void onCreateCustomerAddressResult(RawResponse response, ProtocolContainerCreateCustomerAddressReply responseObject) {
    }

    public void onGetSpecificBookingResult(RawResponse response, ProtocolContainerGetSpecificBookingReply responseObject) {
    }

    public void onGetSpecificBookingLightResult(RawResponse response, ProtocolContainerGetSpecificBookingLightReply responseObject) {
    }

    public void onConfirmBookingResult(RawResponse response, ProtocolContainerConfirmBookingReply responseObject) {
    }

    /**
     * Shares ProtocolContainerEmptyReply with updateCustomerInfo, changePassword, getNewPassword,
     * changeCurrentCustomer, registerGcmToken, logout and firstLoginUpdate, so an override can
     * tell them apart only by which callback fired.
     */
    public void onCancelBookingResult(RawResponse response, ProtocolContainerEmptyReply responseObject) {
    }

    public void onGetSuitableLegitimationResult(RawResponse response, ProtocolContainerGetSuitableLegitimationReply responseObject) {
    }

    public void onGetCustomerSettingsResult(RawResponse response, ProtocolContainerGetCustomerSettingsReply responseObject) {
    }

    /**
     * Receives the same ProtocolContainerGetCustomerSettingsReply type as
     * onGetCustomerSettingsResult.
     */
    public void onSetCustomerSettingsResult(RawResponse response, ProtocolContainerGetCustomerSettingsReply responseObject) {
    }

    public void onUpdateCustomerInfoResult(RawResponse response, ProtocolContainerEmptyReply responseObject) {
    }

    public void onChangePasswordResult(RawResponse response, ProtocolContainerEmptyReply responseObject) {
    }


    public void onGetNewPasswordResult(RawResponse response, ProtocolContainerEmptyReply responseObject) {
    }

    /**
     * A later relogin resets the current customer in Preferences to the login reply's customer,
     * whatever an override here stores.
     */
    public void onChangeCurrentCustomerResult(RawResponse response, ProtocolContainerEmptyReply responseObject) {
    }

    public void onRegisterGcmTokenResult(RawResponse response, ProtocolContainerEmptyReply responseObject) {
    }

    public void onGetNodeListResult(RawResponse response, ProtocolContainerGetNodeListReply responseObject) {
    }

    /**
     * The default leaves everything as it is; the ReloginHandler treats the user as logged in
     * while Preferences still hold a current customer.
     */
    public void onLogoutResult(RawResponse response, ProtocolContainerEmptyReply responseObject) {
    }

    public void onFirstLoginUpdateResult(RawResponse response, ProtocolContainerEmptyReply responseObject) {
    }

    /**
     * Its container type, ProtocolContainerGetBookingSolutionReply, is used by no other callback
     * here.
     */
    public void onGetBookingSolutionResult(RawResponse response, ProtocolContainerGetBookingSolutionReply responseObject) {
    }
}
