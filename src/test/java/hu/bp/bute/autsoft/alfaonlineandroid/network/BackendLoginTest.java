/*
 * Drives a full login against an in-process backend through AppRESTWorker in three steps: the
 * server address lookup, an RSA key exchange that yields the AES key and a first auth token, and
 * then the login itself. Each worker call ends in a @RestCallback method, which files the finished
 * request in a map keyed by its class. await polls that map while idling the main looper, so each
 * step is awaited before the next is sent. The steps depend on one another through Preferences,
 * which carries the server address, keys and token forward. setUp points BackendUrl at the backend
 * and tearDown clears it.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network;

import android.app.Application;
import android.util.Base64;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import hu.bp.bute.autsoft.alfaonlineandroid.model.AESKey;
import hu.bp.bute.autsoft.alfaonlineandroid.model.Eagle;
import hu.bp.bute.autsoft.alfaonlineandroid.model.Preferences;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Customer;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.KeyExchangeReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.LoginReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerLoginReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.KeyExchangeRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.LoginRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.GetServerIpRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.KeyExchangeRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.LoginRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.security.KeyBuilder;
import hu.taldarix.autrestlib.lib.annotation.RestCallback;
import hu.taldarix.autrestlib.lib.interfaces.SimpleWorkerHolder;
import hu.taldarix.autrestlib.lib.request.RestRequest;
import standin.backend.StandInBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Login against the in-process stand-in backend, through AppRESTWorker and AppRESTWorkerEngine as LoginActivity drives them. */
@RunWith(RobolectricTestRunner.class)
public class BackendLoginTest {

    private StandInBackend backend;
    private AppRESTWorker worker;
    /**
     * Finished requests by their class; a second result of the same class before an await would
     * overwrite the first, and await removes the entry so a later call waits for a fresh one.
     */
    private final Map<Class<?>, RestRequest<?, ?>> results = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, 60000);
        // Points BackendUrl at this backend's URL; tearDown clears the property so the setting
        // does not outlive the test.
        System.setProperty(BackendUrl.PROPERTY, backend.getUrl());
        Application app = RuntimeEnvironment.getApplication();
        // Done first, before the worker is built and before login writes anything to Preferences.
        Eagle.init(app);
        worker = new AppRESTWorker();
        // The engine gets this test through SimpleWorkerHolder; results come back only through the
        // @RestCallback methods below, which do nothing but fill results.
        worker.setRestWorkerEngine(new AppRESTWorkerEngine(app, new SimpleWorkerHolder(this)));
    }

    @After
    public void tearDown() {
        System.clearProperty(BackendUrl.PROPERTY);
        backend.stop();
    }

    @RestCallback
    private void onGetServerIpResult(GetServerIpRequest request) {
        results.put(request.getClass(), request);
    }

    @RestCallback
    private void onKeyExchangeResult(KeyExchangeRequest request) {
        results.put(request.getClass(), request);
    }

    @RestCallback
    private void onLoginResult(LoginRequest request) {
        results.put(request.getClass(), request);
    }

    /** Runs the main looper until the callback for the request type has arrived. */
    private <R extends RestRequest<?, ?>> R await(Class<R> type) throws InterruptedException {
        // At most 1500 rounds with a 10 ms sleep each, so it gives up after roughly 15 seconds of
        // sleeping; idling the main looper on each round lets callbacks posted there run on this
        // thread.
        for (int i = 0; i < 1500 && !results.containsKey(type); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("no result for " + type.getSimpleName(), results.containsKey(type));
        // Removing the entry lets the same type be awaited again; cast hands the caller the
        // concrete request type.
        return type.cast(results.remove(type));
    }

    /** servers.php, key exchange with KeyBuilder's certificate, then login, storing what LoginActivity stores on the way. */
    private ProtocolContainerLoginReply login(String username, String password) throws Exception {
        worker.getServerIp(username);
        Preferences.setServerIp("http://" + await(GetServerIpRequest.class).getResponseObject().getAddress());

        KeyExchangeRequestObject keyRequest = new KeyExchangeRequestObject();
        // The public key comes from the KeyBuilder singleton, and the same instance's private key
        // decrypts the reply below, so both must come from one KeyBuilder.
        keyRequest.setPublicClientKey(KeyBuilder.getInstance().build());
        worker.exchangeKeys(keyRequest);
        KeyExchangeReply keys = await(KeyExchangeRequest.class).getResponseObject();
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, KeyBuilder.getInstance().getKeyPair().getPrivate());
        // The IV and the AES key each arrive RSA-encrypted to the client key and URL-safe Base64
        // encoded; both are decoded, decrypted and then stored together as one AESKey.
        byte[] iv = rsa.doFinal(Base64.decode(keys.getInitializationVector(), Base64.URL_SAFE));
        byte[] key = rsa.doFinal(Base64.decode(keys.getKey(), Base64.URL_SAFE));
        Preferences.setAESKeys(new AESKey(key, iv));
        // The key exchange token is stored so the login request goes out under it; the success
        // test later overwrites it with the login reply's token.
        Preferences.setAuthToken(keys.getAuthToken());

        LoginRequestObject login = new LoginRequestObject();
        login.setUsername(username);
        login.setPassword(password);
        // Values for a returning device: not a first login, an empty push token and a fixed device
        // id.
        login.setFirstLogin(false);
        login.setPushToken("");
        login.setDeviceId("robolectric");
        worker.login(login);
        return await(LoginRequest.class).getResponseObject();
    }

    @Test
    public void loginStoresTheSeededCustomer() throws Exception {
        ProtocolContainerLoginReply reply = login("anna", "anna123");

        // A good login has an empty fault list; the stores below copy what LoginActivity keeps.
        assertTrue(reply.getFaults().isEmpty());
        LoginReply sub = reply.getSubPacket();
        Preferences.setAuthToken(sub.getAuthToken());
        Preferences.setCurrentCustomer(sub.getCustomer());
        Preferences.setMainCustomer(sub.getCustomer());
        Preferences.setAvailableCustomers(sub.getAvailableCustomers());

        // The customer is read back from Preferences, not from the reply, and checked against the
        // one the backend seeded for this user name.
        JsonObject seeded = backend.getState().customer("anna");
        Customer stored = Preferences.getCurrentCustomer();
        assertEquals(seeded.get("Id").getAsInt(), stored.getId());
        assertEquals(seeded.get("PopulationRegistryNumber").getAsString(), stored.getPopulationRegistryNumber());
        assertEquals(2, stored.getCustomerAddresses().size());
        assertEquals("Erik", Preferences.getAvailableCustomers().get(0).getFirstname());
        // Preferences now holds the login reply's token, set just above, and it must not start
        // with TEMP.
        assertFalse(Preferences.getAuthToken().startsWith("TEMP"));
    }

    @Test
    public void wrongPasswordComesBackAsAFault() throws Exception {
        ProtocolContainerLoginReply reply = login("anna", "wrong");

        // A wrong password still gives a parsed reply: the fault is first in the list, and the
        // sub-packet exists but carries no customer.
        assertEquals("1001", reply.getFaults().get(0).getShortName());
        assertNull(reply.getSubPacket().getCustomer());
    }
}
