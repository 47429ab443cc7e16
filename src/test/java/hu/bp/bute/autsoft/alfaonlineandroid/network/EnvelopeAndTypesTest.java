/*
 * Checks how replies become typed objects and how requests are wrapped, all under a fixed AES key
 * and auth token put into Preferences by setUp. A plain JSON reply is parsed straight into the
 * request's reply type. An encrypted reply is decrypted from its Message field before parsing.
 * SecurityEnvelopeGenerator encrypts an outgoing packet with the same key and places it next to
 * the stored token. A last test pins the Gson date form used on the wire.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import hu.bp.bute.autsoft.alfaonlineandroid.model.AESKey;
import hu.bp.bute.autsoft.alfaonlineandroid.model.Eagle;
import hu.bp.bute.autsoft.alfaonlineandroid.model.Preferences;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.ServerIpResponse;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.replyContainers.ProtocolContainerLoginReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.LoginRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.helper.GsonSingleton;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.GetServerIpRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.LoginRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.security.Crypter;
import hu.bp.bute.autsoft.alfaonlineandroid.security.SecurityEnvelopeGenerator;
import hu.taldarix.autrestlib.lib.response.RawResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The REST library's reply typing and the security envelope, as the requests use them. */
@RunWith(RobolectricTestRunner.class)
public class EnvelopeAndTypesTest {

    /**
     * A fixed 16-byte key and 16-byte IV, so encryption done here and decryption in the code under
     * test use the same material.
     */
    private final AESKey key = new AESKey("0123456789abcdef".getBytes(StandardCharsets.UTF_8),
            "fedcba9876543210".getBytes(StandardCharsets.UTF_8));

    @Before
    public void setUp() {
        Eagle.init(RuntimeEnvironment.getApplication());
        // Both values are read back: the envelope test expects this token, and the encrypted tests
        // use this key on both ends.
        Preferences.setAESKeys(key);
        Preferences.setAuthToken("TOKEN");
    }

    @Test
    public void plainReplyBecomesTheRequestsReplyType() {
        GetServerIpRequest request = new GetServerIpRequest("anna");
        // A 200 reply with this body and null as the third argument is set as if it had been
        // fetched; processResponse then parses it with the shared Gson.
        request.setRawResponse(new RawResponse(200, "{\"address\":\"127.0.0.1:8080\"}", null));
        request.processResponse(GsonSingleton.getInstance(), null);

        assertTrue(request.getResponseObject() instanceof ServerIpResponse);
        assertEquals("127.0.0.1:8080", request.getResponseObject().getAddress());
    }

    @Test
    public void encryptedReplyIsDecryptedIntoTheContainerType() {
        String container = "{\"SubPacket\":{\"AuthToken\":\"T1\",\"IsFirstLogin\":true,"
                + "\"Customer\":{\"Id\":7,\"Username\":\"anna\"}},\"Faults\":[]}";
        // The reply is built as the server sends it: the container JSON is encrypted with the test
        // key, encoded as URL-safe Base64 without line breaks, and placed in the Message field.
        String reply = "{\"Message\":\"" + Base64.encodeToString(
                Crypter.encrypt(container.getBytes(StandardCharsets.UTF_8), key), Base64.URL_SAFE | Base64.NO_WRAP) + "\"}";

        LoginRequest request = new LoginRequest(new LoginRequestObject());
        request.setRawResponse(new RawResponse(200, reply, null));
        // processResponse must decrypt Message with the key in Preferences before the SubPacket
        // fields can be read.
        request.processResponse(GsonSingleton.getInstance(), null);

        ProtocolContainerLoginReply parsed = request.getResponseObject();
        assertTrue(parsed.getSubPacket().isFirstLogin());
        assertEquals("anna", parsed.getSubPacket().getCustomer().getUsername());
    }

    @Test
    public void envelopeDecryptsBackToThePacket() {
        String packet = "{\"SubPacket\":{\"Username\":\"anna\"}}";
        JsonObject envelope = JsonParser.parseString(SecurityEnvelopeGenerator.generateEnvelope(packet)).getAsJsonObject();

        // The token travels in clear beside the encrypted Message, and decrypting Message with the
        // test key gives back the packet exactly.
        assertEquals("TOKEN", envelope.get("AuthToken").getAsString());
        byte[] message = Base64.decode(envelope.get("Message").getAsString(), Base64.URL_SAFE);
        assertEquals(packet, new String(Crypter.decrypt(message, key), StandardCharsets.UTF_8));
    }

    @Test
    public void datesUseTheSlashDateForm() {
        // On output, the JSON string holds a backslash before each slash around the epoch
        // milliseconds and a +0000 offset; the Java literal therefore doubles every backslash
        // twice.
        assertEquals("\"\\\\/Date(1500000000000+0000)\\\\/\"", GsonSingleton.getInstance().toJson(new Date(1500000000000L)));
        // Input in the plain JSON escape form \/ is accepted and gives back the same instant,
        // 1500000000000 ms.
        assertEquals(new Date(1500000000000L), GsonSingleton.getInstance().fromJson("\"\\/Date(1500000000000+0000)\\/\"", Date.class));
    }
}
