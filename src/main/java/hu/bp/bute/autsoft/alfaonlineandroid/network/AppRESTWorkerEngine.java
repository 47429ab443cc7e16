/*
 * Configures the REST engine for the app: replies are parsed with the shared Gson from
 * GsonSingleton, HTTPS uses a TLS context built at construction time, and a ReloginHandler decides
 * when and how a session is renewed. A request needs relogin when its parsed reply is a
 * ProtocolContainer whose first fault has short name 9999, or when the stored auth token begins
 * with TEMP. Renewal is a chain of two steps. First, a key exchange sends the client public key
 * and stores the decrypted AES key, the IV and any returned auth token in Preferences. Second, a
 * login uses credentials from Preferences and stores the new token and customer data.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;

import hu.taldarix.autrestlib.lib.interfaces.WorkerHolder;
import hu.taldarix.autrestlib.lib.interfaces.WorkerThreadHandler;
import hu.taldarix.autrestlib.lib.processor.RequestJob;
import hu.taldarix.autrestlib.lib.relogin.ReloginHandler;
import hu.taldarix.autrestlib.lib.request.RestRequest;
import hu.taldarix.autrestlib.lib.worker.RestWorkerEngine;
import hu.bp.bute.autsoft.alfaonlineandroid.model.AESKey;
import hu.bp.bute.autsoft.alfaonlineandroid.model.Preferences;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.ProtocolContainer;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerLoginReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.KeyExchangeRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.LoginRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.helper.GsonSingleton;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.KeyExchangeRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.LoginRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.security.KeyBuilder;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class AppRESTWorkerEngine extends RestWorkerEngine {

    /**
     * The socket factory is installed right after super returns, before any request can be issued
     * through this engine; if TLS setup throws, construction still completes and
     * setSslSocketFactory is never called.
     */
    public AppRESTWorkerEngine(Context applicationContext, WorkerHolder workerFragment) {
        super(applicationContext, workerFragment);

        initializeSSLSocketFactory();
    }

    @Override
    public Gson getGsonInstance() {
        // Returns the shared GsonSingleton instance each time, so all replies are parsed with one
        // configuration.
        return GsonSingleton.getInstance();
    }

    /**
     * Any exception from getInstance, init or getSocketFactory is caught and only printed.
     */
    private void initializeSSLSocketFactory() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // default trust managers validate the server certificate chain
            sc.init(null, null, new SecureRandom());
            setSslSocketFactory(sc.getSocketFactory());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected ReloginHandler constructReloginHandler() {
        // The handler keeps no fields; every decision and result goes through the static
        // Preferences store, so it sees whatever the rest of the app last wrote there.
        return new ReloginHandler() {
            @Override
            public boolean isLoggedIn() {
                return Preferences.getCurrentCustomer() != null;
            }

            @Override
            public boolean isReloginNeeded(RestRequest originalRequest) {
                // Each && guard protects the next: a null response, a non-ProtocolContainer type,
                // null faults and an empty list all fall through without casting or indexing. Only
                // the first fault is compared, so faults [9999, X] give true while [X, 9999] do
                // not.
                if (originalRequest.getResponseObject() != null &&
                        originalRequest.getResponseObject() instanceof ProtocolContainer &&
                        ((ProtocolContainer) originalRequest.getResponseObject()).getFaults() != null &&
                        ((ProtocolContainer) originalRequest.getResponseObject()).getFaults().size() > 0 &&
                        ((ProtocolContainer<?>) originalRequest.getResponseObject()).getFaults().get(0).getShortName().equals("9999")) {

                    Log.d("session expired", "done");
                    return true;
                }

                // Fallback when there is no 9999 fault: a null token gives false, a token such as
                // TEMPabc gives true, and one that only contains TEMP later, such as abcTEMP,
                // gives false.
                return Preferences.getAuthToken() != null && Preferences.getAuthToken().startsWith("TEMP");
            }

            @Override
            public RequestJob getReloginJob() {

                // The public key sent here and the private key used later to decrypt both come
                // from the KeyBuilder singleton, so its key pair must not change between the
                // request and its reply.
                String publicKeyString = KeyBuilder.getInstance().build();

                final KeyExchangeRequestObject request = new KeyExchangeRequestObject();
                request.setPublicClientKey(publicKeyString);


                return RequestJob.create(new KeyExchangeRequest(request), new WorkerThreadHandler<KeyExchangeRequest>() {
                    @Override
                    public boolean handleResult(KeyExchangeRequest restRequest) {
                        if (restRequest != null && restRequest.getResponseObject() != null) {
                            // Android Base64.URL_SAFE decoding expects the - and _ alphabet in
                            // place of + and /.
                            byte[] encryptedIv = Base64.decode(restRequest.getResponseObject().getInitializationVector(), Base64.URL_SAFE);
                            byte[] encryptedKey = Base64.decode(restRequest.getResponseObject().getKey(), Base64.URL_SAFE);

                            //we should decrypt the aes key and init vector with our private key
                            try {
                                // One RSA cipher decrypts both values in turn; doFinal returns a
                                // Cipher to its initialised state, so the second call reuses the
                                // same private key without re-init.
                                Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                                c.init(Cipher.DECRYPT_MODE, KeyBuilder.getInstance().getKeyPair().getPrivate());
                                byte[] decryptedIv = c.doFinal(encryptedIv);
                                byte[] decryptedSessionKey = c.doFinal(encryptedKey);

                                // storing in the application preference store
                                AESKey keys = new AESKey(decryptedSessionKey, decryptedIv);

                                // Reached only when both values decrypt; any exception returns
                                // false before the auth token is touched, so a failed exchange
                                // leaves the previous token in Preferences.
                                Preferences.setAESKeys(keys);

                            } catch (Exception e) {
                                //KEYEXCHANGE ERROR!!!!
                                return false;
                            }

                            // A null token in the reply leaves the stored one unchanged rather
                            // than clearing it.
                            if (restRequest.getResponseObject().getAuthToken() != null) {
                                Preferences.setAuthToken(restRequest.getResponseObject().getAuthToken());
                            }

                            return true;
                        } else {
                            return false;
                        }
                    }

                    @Override
                    public RequestJob getNextRequestJob() {
                        // Built when the next job is requested, so it reads the credentials and
                        // device values in Preferences at that moment, always with firstLogin
                        // false.
                        LoginRequestObject ro = new LoginRequestObject();
                        ro.setUsername(Preferences.getUsername());
                        ro.setFirstLogin(false);
                        ro.setPushToken(Preferences.getPushToken());
                        ro.setDeviceId(Preferences.getDeviceId());
                        ro.setPassword(Preferences.getPassword());

                        return RequestJob.create(new LoginRequest(ro), new WorkerThreadHandler<LoginRequest>() {
                            @Override
                            public boolean handleResult(LoginRequest restRequest) {
                                ProtocolContainerLoginReply loginReply = restRequest.getResponseObject();

                                // Success needs both a reply and a token; the same customer
                                // becomes current and main, replacing any customer switched to
                                // earlier.
                                if (loginReply != null && loginReply.getSubPacket().getAuthToken() != null) {
                                    Preferences.setAuthToken(loginReply.getSubPacket().getAuthToken());
                                    Preferences.setCurrentCustomer(loginReply.getSubPacket().getCustomer());
                                    Preferences.setMainCustomer(loginReply.getSubPacket().getCustomer());
                                    Preferences.setAvailableCustomers(loginReply.getSubPacket().getAvailableCustomers());

                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        });
                    }
                });
            }
        };
    }
}
