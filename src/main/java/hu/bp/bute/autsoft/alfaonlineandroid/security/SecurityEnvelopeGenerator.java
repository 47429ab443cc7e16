/*
 * Wraps a serialized packet for sending: its UTF-8 bytes are AES-encrypted with the stored keys
 * and Base64-encoded in URL-safe form. The result is placed with the stored auth token into an
 * envelope, which is serialized to JSON.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.security;

import android.util.Base64;

import hu.bp.bute.autsoft.alfaonlineandroid.model.Preferences;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.SecurityEnvelopeRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.helper.GsonSingleton;

public class SecurityEnvelopeGenerator {
    public static String generateEnvelope(String packet){
        SecurityEnvelopeRequestObject envelope = new SecurityEnvelopeRequestObject();
        envelope.setAuthToken(Preferences.getAuthToken());
        try {
            // A null from Crypter makes encodeToString throw, and any exception leaves the message
            // unset, so the envelope goes out carrying only the token.
            String message = Base64.encodeToString(Crypter.encrypt(packet.getBytes("UTF-8"), Preferences.getAESKeys()), Base64.URL_SAFE);
            envelope.setMessage(message);
        } catch (Exception e){
            //doing nothing
        }
        return GsonSingleton.getInstance().toJson(envelope).toString();
    }
}
