/*
 * Stand-in backend, test code (not the real service): a small HTTP server (JDK com.sun.net.httpserver + Gson)
 * that answers the app's four endpoints as ../shared/spec/protocol.md lays out:
 *   GET  /alfa/app/servers.php?id=USER        where the PutMessage server is (this server itself)
 *   POST /AlfaCustomerApp/PutMessage          KeyExchange, SecurityEnvelope (AES) and the plain GetNewPassword container
 *   GET  /news/index.php?pnbr=                unread news of that person
 *   GET  /news/dismiss.php?pnbr=&news=        marks one news item read
 * The state and the message handling are in State, seeded from stubs/backend/seed.json.
 * Tests: StandInBackend.start(0, idleMillis), then getUrl()/getPort(), getState(), stop().
 * Alone: java -cp <test classpath> standin.backend.StandInBackend [port] [idle minutes]; the app reaches it
 * with the system property alfa.backend=http://127.0.0.1:PORT.
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StandInBackend {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final State state;
    private final long idleMillis;

    private StandInBackend(HttpServer server, State state, long idleMillis) {
        this.server = server;
        this.state = state;
        this.idleMillis = idleMillis;
    }

    /** Starts on 127.0.0.1 (port 0 = a free port); a session expires after sessionIdleMillis without a call. */
    public static StandInBackend start(int port, long sessionIdleMillis) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StandInBackend b = new StandInBackend(server, new State(Paths.get("stubs/backend/seed.json")), sessionIdleMillis);
        server.createContext("/alfa/app/servers.php", ex -> b.respond(ex, b::servers));
        server.createContext("/AlfaCustomerApp/PutMessage", ex -> b.respond(ex, b::putMessage));
        server.createContext("/news/index.php", ex -> b.respond(ex, e -> GSON.toJson(b.state.news(query(e).get("pnbr")))));
        server.createContext("/news/dismiss.php", ex -> b.respond(ex, e -> String.valueOf(b.state.dismiss(query(e).get("pnbr"), query(e).get("news")))));
        server.start();
        return b;
    }

    public int getPort() { return server.getAddress().getPort(); }

    /** host:port, as servers.php gives it. */
    public String getAddress() { return "127.0.0.1:" + getPort(); }

    /** The value for the app's alfa.backend setting. */
    public String getUrl() { return "http://" + getAddress(); }

    public State getState() { return state; }

    public void stop() { server.stop(0); }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        long idleMinutes = args.length > 1 ? Long.parseLong(args[1]) : 30;
        StandInBackend b = start(port, idleMinutes * State.MIN);
        System.out.println("Stand-in backend listening on " + b.getUrl() + " (session idle " + idleMinutes
                + " min); point the app at it with -Dalfa.backend=" + b.getUrl());
    }

    // ---------------------------------------------------------------- HTTP

    interface Endpoint {
        String run(HttpExchange ex) throws Exception;
    }

    static class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) { super(message); this.status = status; }
    }

    private void respond(HttpExchange ex, Endpoint endpoint) throws IOException {
        int status = 200;
        String body;
        try {
            body = endpoint.run(ex);
        } catch (HttpError e) {
            status = e.status;
            body = e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e);
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    static String read(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- endpoints

    private String servers(HttpExchange ex) throws IOException {
        String user = query(ex).get("id");
        JsonObject r = new JsonObject();
        boolean known = user != null && state.customer(user) != null;
        String host = ex.getRequestHeaders().getFirst("Host");
        String address = host != null ? host : getAddress();
        r.addProperty("system", known ? "stand-in" : null);
        r.addProperty("address", known ? address : null);
        r.addProperty("url", known ? "http://" + address + "/AlfaCustomerApp/PutMessage" : null);
        r.addProperty("version", 1);
        r.addProperty("langCode", "en");
        r.addProperty("error", known ? null : "Unknown user");
        return GSON.toJson(r);
    }

    private String putMessage(HttpExchange ex) throws Exception {
        if (!"POST".equals(ex.getRequestMethod())) throw new HttpError(405, "POST only");
        JsonObject body;
        try {
            body = JsonParser.parseString(read(ex)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new HttpError(400, "Body is no JSON object");
        }
        String type = State.s(body, "__type");
        if (type != null && type.startsWith("KeyExchange:")) return keyExchange(body);
        if (type != null && type.startsWith("SecurityEnvelope:")) return envelope(body);
        JsonObject sub = body.has("SubPacket") && body.get("SubPacket").isJsonObject() ? body.getAsJsonObject("SubPacket") : null;
        String subType = sub == null ? null : State.s(sub, "__type");
        if (subType != null && subType.startsWith("GetNewPassword:")) return GSON.toJson(state.getNewPassword(sub));
        throw new HttpError(400, "Unknown message");
    }

    /** A fresh AES key and 16-byte IV, each RSA/PKCS#1 v1.5 encrypted to the certificate's key, and a TEMP token. */
    private String keyExchange(JsonObject body) throws Exception {
        String cert = State.s(body, "PublicClientKey");
        if (cert == null) throw new HttpError(400, "PublicClientKey missing");
        PublicKey pub;
        try {
            pub = CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(Base64.getMimeDecoder().decode(cert))).getPublicKey();
        } catch (Exception e) {
            throw new HttpError(400, "PublicClientKey is no certificate");
        }
        byte[] key = new byte[16], iv = new byte[16];
        State.RANDOM.nextBytes(key);
        State.RANDOM.nextBytes(iv);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, pub);
        JsonObject r = new JsonObject();
        r.addProperty("AuthToken", state.newSession(key, iv));
        r.addProperty("InitializationVector", Base64.getUrlEncoder().encodeToString(rsa.doFinal(iv)));
        r.addProperty("Key", Base64.getUrlEncoder().encodeToString(rsa.doFinal(key)));
        return GSON.toJson(r);
    }

    private String envelope(JsonObject body) throws Exception {
        String token = State.s(body, "AuthToken"), message = State.s(body, "Message");
        State.Session s;
        synchronized (state) {
            s = token == null ? null : state.sessions.get(token);
        }
        if (s == null) throw new HttpError(401, "Unknown AuthToken");
        if (message == null) throw new HttpError(400, "Message missing");
        JsonObject container;
        try {
            byte[] plain = aes(Cipher.DECRYPT_MODE, s, Base64.getUrlDecoder().decode(message.replaceAll("\\s", "")));
            container = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new HttpError(400, "Message cannot be decrypted");
        }
        String reply = GSON.toJson(state.process(s, token, container, idleMillis));
        JsonObject r = new JsonObject();
        r.addProperty("Message", Base64.getUrlEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, s, reply.getBytes(StandardCharsets.UTF_8))));
        return GSON.toJson(r);
    }

    static byte[] aes(int mode, State.Session s, byte[] data) throws Exception {
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(mode, new SecretKeySpec(s.key, "AES"), new IvParameterSpec(s.iv));
        return aes.doFinal(data);
    }
}
