/*
 * Each public method wraps its argument in the matching request object and hands that request,
 * with the inherited senderTag, to the inherited engine. Nothing is returned, so a caller learns
 * the outcome only through whatever handles the reply. Seven calls use plain executeRequest:
 * login, getServerIp, exchangeKeys, logout, getNewsFlash, setNewsReaded and
 * getCustomerProfileDetails. Every other call goes through executeRequestWithRelogin, the path
 * tied to the ReloginHandler that AppRESTWorkerEngine builds, whose renewal sequence is a key
 * exchange followed by a login with stored credentials.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network;

import hu.taldarix.autrestlib.lib.worker.RestWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.ActorNotificationReadRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.CancelBookingRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.ChangeCurrentCustomerRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.ChangePasswordRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.ConfirmBookingRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.CreateCustomerAddressRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.FirstLoginUpdateRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetActorNotificationsRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetAddressRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetBookingSolutionRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetBookingsRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetCustomerAddressRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetCustomerSettingsRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetNewPasswordRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetNodeListRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetSpecificBookingLightRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetSpecificBookingRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetSuitableLegitimationRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.KeyExchangeRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.LoginRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.LogoutRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.RegisterGcmTokenRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.SetCustomerSettingsRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.UpdateCustomerInfoRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.ActorNotificationReadRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.CancelBookingRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.ChangeCurrentCustomerRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.ChangePasswordRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.ConfirmBookingRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.CreateCustomerAddressRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.FirstLoginUpdateRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.GetActorNotificationsRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.GetAddressRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.GetBookingSolutionRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.GetBookingsRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.GetCurrentBookingRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.GetCustomerAddressRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.GetCustomerProfileDetailsRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.GetCustomerSettingsRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.GetNewPasswordRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.GetNewsFlashRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.GetNodeListRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.GetServerIpRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.GetSpecificBookingLightRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.GetSpecificBookingRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.GetSuitableLegitimationRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.KeyExchangeRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.LoginRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.LogoutRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.RegisterGcmTokenRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.SetCustomerSettingsRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.SetNewsReadedRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.UpdateCustomerInfoRequest;

/**
 * Declares no fields; engine and senderTag come from RestWorker and must already be set when any
 * method runs, since each method dereferences engine without a null check.
 */
public class AppRESTWorker extends RestWorker {

    /**
     * Sent with plain executeRequest; the engine's relogin sequence ends with a LoginRequest of
     * its own built from Preferences, whereas this one carries exactly the LoginRequestObject the
     * caller filled in, with no check for null or empty fields.
     */
    public void login(LoginRequestObject login) {
        LoginRequest request = new LoginRequest(login);
        engine.executeRequest(request, senderTag);
    }

    /**
     * Only the user name goes into GetServerIpRequest; like login, it uses plain executeRequest,
     * so it is among the calls with no relogin attached.
     */
    public void getServerIp(String userName) {
        GetServerIpRequest request = new GetServerIpRequest(userName);
        engine.executeRequest(request, senderTag);
    }

    /**
     * Sends the same KeyExchangeRequest type that the engine's relogin job sends, but only
     * dispatches it. Decrypting the returned key and IV and storing them in Preferences happens in
     * the relogin job's own handler, not here, so the reply to this call is left to its result
     * handler.
     */
    public void exchangeKeys(KeyExchangeRequestObject obj) {
        KeyExchangeRequest request = new KeyExchangeRequest(obj);
        engine.executeRequest(request, senderTag);
    }

    /**
     * From here on, every call except logout and the last three uses executeRequestWithRelogin.
     * Per AppRESTWorkerEngine, relogin is judged needed when the reply's first fault has short
     * name 9999 or the stored auth token starts with TEMP.
     */
    public void getActorNotifications(GetActorNotificationsRequestObject obj) {
        GetActorNotificationsRequest request = new GetActorNotificationsRequest(obj);
        engine.executeRequestWithRelogin(request, senderTag);
    }

    public void getBookings(GetBookingsRequestObject obj) {
        GetBookingsRequest request = new GetBookingsRequest(obj);
        engine.executeRequestWithRelogin(request, senderTag);
    }

    /**
     * Unlike its neighbours it takes no argument, and GetCurrentBookingRequest is built with its
     * no-arg constructor, so nothing from the caller selects the booking.
     */
    public void getCurrentBooking( ) {
        GetCurrentBookingRequest request = new GetCurrentBookingRequest();
        engine.executeRequestWithRelogin(request, senderTag);
    }

    public void getAddress(GetAddressRequestObject obj) {
        GetAddressRequest request = new GetAddressRequest(obj);
        engine.executeRequestWithRelogin(request, senderTag);
    }

    public void createCustomerAddress(CreateCustomerAddressRequestObject obj) {
        CreateCustomerAddressRequest request = new CreateCustomerAddressRequest(obj);
        engine.executeRequestWithRelogin(request, senderTag);
    }

    public void getSpecificBooking(GetSpecificBookingRequestObject obj) {
        GetSpecificBookingRequest request = new GetSpecificBookingRequest(obj);
        engine.executeRequestWithRelogin(request, senderTag);
    }

    /**
     * Differs from getSpecificBooking only in request type; each has its own result callback in
     * AppWorkerResultListener with its own reply container.
     */
    public void getSpecificBookingLight(GetSpecificBookingLightRequestObject obj) {
        GetSpecificBookingLightRequest request = new GetSpecificBookingLightRequest(obj);
        engine.executeRequestWithRelogin(request, senderTag);
    }

    public void confirmBooking(ConfirmBookingRequestObject obj) {
        ConfirmBookingRequest request = new ConfirmBookingRequest(obj);
        engine.executeRequestWithRelogin(request, senderTag);
    }

    /**
     * Its reply is typed as ProtocolContainerEmptyReply in AppWorkerResultListener, the same type
     * shared by several other calls such as updateCustomerInfo, changePassword and logout.
     */
    public void cancelBooking(CancelBookingRequestObject obj) {
        CancelBookingRequest request = new CancelBookingRequest(obj);
        engine.executeRequestWithRelogin(request, senderTag);
    }

    public void getSuitableLegitimation(GetSuitableLegitimationRequestObject obj) {
        GetSuitableLegitimationRequest request = new GetSuitableLegitimationRequest(obj);
        engine.executeRequestWithRelogin(request, senderTag);
    }

    public void getCustomerSettings(GetCustomerSettingsRequestObject obj) {
        GetCustomerSettingsRequest request = new GetCustomerSettingsRequest(obj);
        engine.executeRequestWithRelogin(request, senderTag);
    }

    /**
     * AppWorkerResultListener types the reply to this call as
     * ProtocolContainerGetCustomerSettingsReply, the same container that getCustomerSettings
     * receives.
     */
    public void setCustomerSettings(SetCustomerSettingsRequestObject obj) {
        SetCustomerSettingsRequest request = new SetCustomerSettingsRequest(obj);
        engine.executeRequestWithRelogin(request, senderTag);
    }

    public void updateCustomerInfo(UpdateCustomerInfoRequestObject obj) {
        UpdateCustomerInfoRequest request = new UpdateCustomerInfoRequest(obj);
        engine.executeRequestWithRelogin(request, senderTag);
    }

    public void changePassword(ChangePasswordRequestObject obj) {
        ChangePasswordRequest request = new ChangePasswordRequest(obj);
        engine.executeRequestWithRelogin(request, senderTag);
    }

    /**
     * Goes through executeRequestWithRelogin like the other account calls; the ReloginHandler's
     * logged-in test is only whether Preferences hold a current customer.
     */
    public void getNewPassword(GetNewPasswordRequestObject obj) {
        GetNewPasswordRequest request = new GetNewPasswordRequest(obj);
        engine.executeRequestWithRelogin(request, senderTag);
    }

    /**
     * The relogin login in AppRESTWorkerEngine stores the login reply's customer as both current
     * and main customer in Preferences, so a relogin after this call resets the locally stored
     * current customer to that value.
     */
    public void changeCurrentCustomer(ChangeCurrentCustomerRequestObject obj) {
        ChangeCurrentCustomerRequest request = new ChangeCurrentCustomerRequest(obj);
        engine.executeRequestWithRelogin(request, senderTag);
    }


    /**
     * The relogin login reads the push token from Preferences, not from this request, so the token
     * sent here reaches a relogin only if it was also saved there.
     */
    public void registerGcmToken(RegisterGcmTokenRequestObject obj) {
        RegisterGcmTokenRequest request = new RegisterGcmTokenRequest(obj);
        engine.executeRequestWithRelogin(request, senderTag);
    }

    public void getNodeList(GetNodeListRequestObject obj) {
        GetNodeListRequest request = new GetNodeListRequest(obj);
        engine.executeRequestWithRelogin(request, senderTag);
    }

    /**
     * Uses plain executeRequest like login, so it is outside the relogin path; nothing in this
     * method clears Preferences.
     */
    public void logout(LogoutRequestObject obj) {
        LogoutRequest request = new LogoutRequest(obj);
        engine.executeRequest(request, senderTag);
    }

    /**
     * The relogin login always sends firstLogin as false, regardless of this update.
     */
    public void firstLoginUpdate(FirstLoginUpdateRequestObject obj) {
        FirstLoginUpdateRequest request = new FirstLoginUpdateRequest(obj);
        engine.executeRequestWithRelogin(request, senderTag);
    }

    public void getBookingSolution(GetBookingSolutionRequestObject obj) {
        GetBookingSolutionRequest request = new GetBookingSolutionRequest(obj);
        engine.executeRequestWithRelogin(request, senderTag);
    }

    public void actorNotificationRead(ActorNotificationReadRequestObject obj) {
        ActorNotificationReadRequest request = new ActorNotificationReadRequest(obj);
        engine.executeRequestWithRelogin(request, senderTag);
    }

    public void getCustomerAddress(GetCustomerAddressRequestObject obj) {
        GetCustomerAddressRequest request = new GetCustomerAddressRequest(obj);
        engine.executeRequestWithRelogin(request, senderTag);
    }

    /**
     * The pnbr string is passed unchanged to the request; like the two calls after it, this uses
     * plain executeRequest, so none of the three is on the relogin path.
     */
    public void getNewsFlash(String pnbr){
        GetNewsFlashRequest request = new GetNewsFlashRequest(pnbr);
        engine.executeRequest(request, senderTag);
    }

    /**
     * Both strings go to SetNewsReadedRequest in the order received, pnbr first and newsId second.
     */
    public void setNewsReaded(String pnbr, String newsId){
        SetNewsReadedRequest request = new SetNewsReadedRequest(pnbr, newsId);
        engine.executeRequest(request, senderTag);
    }

    /**
     * Takes no argument and, unlike getCurrentBooking, which is also argument-free, is sent with
     * plain executeRequest.
     */
    public void getCustomerProfileDetails(){
        GetCustomerProfileDetailsRequest request = new GetCustomerProfileDetailsRequest();
        engine.executeRequest(request, senderTag);
    }
}
