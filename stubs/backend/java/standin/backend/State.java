/*
 * Stand-in backend, test code (not the real service): the in-memory state of StandInBackend, seeded
 * from stubs/backend/seed.json, and the handling of every message the app sends, as
 * ../shared/spec/protocol.md sections 2 and 6 lay out. Everything is kept as Gson JsonObjects (the seed
 * arrays in `data` are changed in place); replies are built in the wire format, independent of the app classes.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class State {
    static final long MIN = 60000L, DAY = 1440 * MIN;
    static final String[] STATES = {"Active", "Cancelled", "No show", "Started", "Completed"};
    static final String[] JOB_STATES = {"1", "5", "2", "3", "4"};
    static final SecureRandom RANDOM = new SecureRandom();

    /** The seed, changed in place: addresses, catalogues, customers, legitimations, bookings, notifications, news. */
    public final JsonObject data;
    /** Sessions by every token they were given (TEMP and permanent); keys are never forgotten. */
    public final Map<String, Session> sessions = new HashMap<>();

    public static class Session {
        final byte[] key, iv;
        public String token, status = "TEMP", deviceId, pushToken;
        public int main, current;
        long lastSeen = System.currentTimeMillis();
        final Map<Integer, JsonObject> pending = new HashMap<>();

        Session(byte[] key, byte[] iv) { this.key = key; this.iv = iv; }
    }

    static class Fault extends RuntimeException {
        final String code, details;

        Fault(String code, String message, String details) { super(message); this.code = code; this.details = details; }

        JsonObject json() {
            JsonObject f = new JsonObject();
            f.addProperty("ShortName", code);
            f.addProperty("ErrorMessage", getMessage());
            f.addProperty("ErrorDetails", details);
            return f;
        }
    }

    public State(Path seed) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
        long now = System.currentTimeMillis();
        for (JsonObject b : list("bookings")) {
            long wanted = b.has("InMinutes") ? now + l(b, "InMinutes") * MIN : dayTime(i(b, "Day"), s(b, "Time"));
            b.addProperty("TimeWanted", wanted);
            if (!b.has("TimeType")) b.addProperty("TimeType", "DepartureAround");
            b.addProperty("BookingNbr", String.format("B%06d", i(b, "BookingId")));
            b.addProperty("ContactPhoneNumber", s(byId("customers", "Id", i(b, "CustomerId")), "Telephone"));
            plan(b);
            b.addProperty("StatusChanged", Math.min(now, l(b, "Pickup")));
        }
        for (JsonObject n : list("notifications")) n.addProperty("Created", now - l(n, "MinutesAgo") * MIN);
        for (JsonObject g : list("legitimations")) {
            g.addProperty("ValidFrom", dayTime(i(g, "ValidFromDay"), "00:00"));
            g.addProperty("ValidTo", dayTime(i(g, "ValidToDay"), "23:59"));
        }
        for (JsonObject n : list("news")) {
            n.addProperty("timestamp", new SimpleDateFormat("yyyy-MM-dd").format(new Date(dayTime(i(n, "Day"), "08:00"))));
            n.add("ReadBy", new JsonArray());
        }
        tick(now, false);
    }

    // ---------------------------------------------------------------- lookups

    public List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) out.add(e.getAsJsonObject());
        return out;
    }

    public JsonObject byId(String list, String key, Object value) {
        if (value == null) return null;
        for (JsonObject o : list(list)) {
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(String.valueOf(value))) return o;
        }
        return null;
    }

    public JsonObject customer(String username) {
        for (JsonObject c : list("customers")) if (s(c, "Username").equalsIgnoreCase(String.valueOf(username))) return c;
        return null;
    }

    JsonObject legitimation(int customerId, long at) {
        for (JsonObject g : list("legitimations")) {
            if (i(g, "CustomerId") == customerId && l(g, "ValidFrom") <= at && at <= l(g, "ValidTo")) return g;
        }
        return null;
    }

    JsonObject address(int id) {
        JsonObject a = byId("addresses", "Id", id);
        return a == null ? null : a.deepCopy();
    }

    JsonObject requireAddress(int id) {
        JsonObject a = address(id);
        if (a == null) throw new Fault("1002", "Unknown address", "The address " + id + " does not exist.");
        return a;
    }

    JsonObject visibleBooking(Session s, int id) {
        JsonObject b = byId("bookings", "BookingId", id);
        if (b == null || i(b, "CustomerId") != s.current) throw new Fault("1003", "Booking not found", "There is no booking " + id + " for this customer.");
        return b;
    }

    // ---------------------------------------------------------------- time, trips, clock

    static long dayTime(int day, String hhmm) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.substring(0, 2)));
        c.set(Calendar.MINUTE, Integer.parseInt(hhmm.substring(3, 5)));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, day);
        return c.getTimeInMillis();
    }

    static JsonElement date(long ms) { return new JsonPrimitive("/Date(" + ms + "+0000)/"); }

    static JsonElement dateOrNull(JsonObject o, String k) { return o.has(k) ? date(l(o, k)) : JsonNull.INSTANCE; }

    static Long parseDate(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        Matcher m = Pattern.compile("\\((-?\\d+)").matcher(e.getAsString());
        return m.find() ? Long.parseLong(m.group(1)) : null;
    }

    static String fmt(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms)); }

    double km(int from, int to) {
        JsonObject a = requireAddress(from), b = requireAddress(to);
        double la1 = Math.toRadians(a.get("Latitude").getAsDouble()), la2 = Math.toRadians(b.get("Latitude").getAsDouble());
        double dla = la2 - la1, dlo = Math.toRadians(b.get("Longitude").getAsDouble() - a.get("Longitude").getAsDouble());
        double h = Math.pow(Math.sin(dla / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    /** Pickup and drop from TimeType and TimeWanted (travel at 30 km/h plus 5 minutes), and the fee. */
    void plan(JsonObject b) {
        double km = km(i(b, "From"), i(b, "To"));
        long travel = (5 + Math.round(km * 2)) * MIN, wanted = l(b, "TimeWanted");
        boolean arrival = s(b, "TimeType").startsWith("Arrival");
        b.addProperty("Pickup", arrival ? wanted - travel : wanted);
        b.addProperty("Drop", arrival ? wanted : wanted + travel);
        long fee = 30 + Math.round(km * 4);
        b.addProperty("ServiceFee", fee + " kr");
        b.addProperty("ServiceFeeValue", (double) fee);
    }

    static long start(JsonObject b) { return l(b, "Pickup") + i(b, "DelayMin") * MIN; }

    static long end(JsonObject b) { return l(b, "Drop") + i(b, "DelayMin") * MIN; }

    /** Active trips start at their (delayed) pickup time and complete at their drop time. */
    void tick(long now, boolean notify) {
        for (JsonObject b : list("bookings")) {
            if (i(b, "BookingState") == 0 && now >= start(b)) {
                b.addProperty("BookingState", 3);
                b.addProperty("PickedUp", start(b));
                b.addProperty("StatusChanged", start(b));
                if (notify) notify(b, "CustomerConnect_NotifStarted", "Started", "Your trip " + s(b, "BookingNbr") + " has started.", now);
            }
            if (i(b, "BookingState") == 3 && now >= end(b)) {
                b.addProperty("BookingState", 4);
                b.addProperty("Dropped", end(b));
                b.addProperty("StatusChanged", end(b));
                if (notify) notify(b, "CustomerConnect_NotifFinished", "Finished", "Your trip " + s(b, "BookingNbr") + " is finished.", now);
            }
        }
    }

    void notify(JsonObject booking, String flag, String type, String text, long now) {
        JsonObject c = byId("customers", "Id", i(booking, "CustomerId"));
        if (!b(c.getAsJsonObject("Settings"), flag)) return;
        JsonObject n = new JsonObject();
        n.addProperty("Id", nextId("notifications", "Id"));
        n.addProperty("CustomerId", i(c, "Id"));
        n.addProperty("Created", now);
        n.addProperty("Type", type);
        n.addProperty("Text", text);
        n.addProperty("StatusEnum", "Delivered");
        data.getAsJsonArray("notifications").add(n);
    }

    int nextId(String list, String key) {
        int max = 0;
        for (JsonObject o : list(list)) max = Math.max(max, i(o, key));
        return max + 1;
    }

    /** Vehicle position of a started trip, moved along the straight line from pickup to drop; fixes every 10 s. */
    double[] vehicle(JsonObject b, long fix) {
        JsonObject a = address(i(b, "From")), z = address(i(b, "To"));
        double f = Math.max(0, Math.min(1, (fix - start(b)) / (double) Math.max(1, end(b) - start(b))));
        double la = a.get("Latitude").getAsDouble(), lo = a.get("Longitude").getAsDouble();
        double dla = z.get("Latitude").getAsDouble() - la, dlo = z.get("Longitude").getAsDouble() - lo;
        return new double[]{la + f * dla, lo + f * dlo, (Math.toDegrees(Math.atan2(dlo, dla)) + 360) % 360};
    }

    JsonObject locationInfo(JsonObject b, long now) {
        if (i(b, "BookingState") != 3) return null;
        int age = (int) (now / 1000 % 10);
        double[] p = vehicle(b, now - age * 1000L);
        JsonObject o = new JsonObject();
        o.addProperty("PositionAgeSeconds", age);
        o.addProperty("Latitude", p[0]);
        o.addProperty("Longitude", p[1]);
        o.addProperty("Speed", 30.0);
        o.addProperty("Direction", (int) p[2]);
        return o;
    }

    // ---------------------------------------------------------------- wire format

    JsonObject wCustomer(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"Id", "Username", "Firstname", "Lastname", "Telephone", "AcceptsSMS", "Email",
                "AccessRights", "PopulationRegistryNumber"}) o.add(k, c.get(k));
        o.add("Password", JsonNull.INSTANCE);
        JsonObject g = legitimation(i(c, "Id"), System.currentTimeMillis());
        o.addProperty("LegitimationInfoString", g == null ? "" : s(g, "Info"));
        o.add("HomeAddress", address(i(c, "HomeAddressId")));
        o.add("CustomerAddresses", wCustomerAddresses(c));
        return o;
    }

    JsonArray wCustomerAddresses(JsonObject c) {
        JsonArray out = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("CustomerAddresses")) {
            JsonObject ca = e.getAsJsonObject(), o = new JsonObject();
            o.add("Id", ca.get("Id"));
            o.add("Name", ca.get("Name"));
            o.add("PhoneNumber", ca.get("PhoneNumber"));
            o.add("Address", address(i(ca, "AddressId")));
            out.add(o);
        }
        return out;
    }

    JsonObject wBase(JsonObject b) {
        JsonObject o = new JsonObject();
        o.addProperty("BookingId", i(b, "BookingId"));
        o.addProperty("BookingState", i(b, "BookingState"));
        o.addProperty("ServiceFee", s(b, "ServiceFee"));
        o.add("TimePickupNegotiated", date(l(b, "Pickup")));
        o.add("TimePickupDelayed", date(start(b)));
        o.add("TimeDropEstimated", date(end(b)));
        o.add("AddressStart", address(i(b, "From")));
        o.add("AddressEnd", address(i(b, "To")));
        o.add("SeatingType", byId("seatingTypes", "SeatingTypeId", i(b, "SeatingType")));
        o.addProperty("RoutineId", i(b, "RoutineId"));
        return o;
    }

    JsonObject wBooking(JsonObject b) {
        JsonObject o = wBase(b);
        o.addProperty("BookingNbr", s(b, "BookingNbr"));
        o.addProperty("BookingStateString", STATES[i(b, "BookingState")]);
        o.add("Equipments", wDict(b.getAsJsonObject("Equipments"), "equipment", "EquipmentId"));
        o.add("CoTravellers", wDict(b.getAsJsonObject("CoTravellers"), "coTravellers", "CoTravellerId"));
        o.add("AssistanceFrom", byId("assistances", "AssistanceId", i(b, "AssistanceFrom")));
        o.add("AssistanceTo", byId("assistances", "AssistanceId", i(b, "AssistanceTo")));
        o.addProperty("TimeType", s(b, "TimeType"));
        o.addProperty("NbrMinDelayed", i(b, "DelayMin"));
        o.addProperty("ContactPhoneNumber", s(b, "ContactPhoneNumber"));
        o.add("TicketType", byId("ticketTypes", "Code", s(b, "TicketType")));
        o.addProperty("AloneInVehicle", b(b, "AloneInVehicle"));
        o.addProperty("HandOver", b(b, "HandOver"));
        o.addProperty("HandOverInfo", s(b, "HandOverInfo"));
        JsonObject vehicle = byId("vehicles", "VehicleId", i(b, "VehicleId")), j = new JsonObject();
        j.addProperty("JobId", i(b, "BookingId"));
        j.addProperty("BookingId", i(b, "BookingId"));
        j.add("AddressFrom", o.get("AddressStart"));
        j.add("AddressTo", o.get("AddressEnd"));
        j.add("TimePickupNegotiated", o.get("TimePickupNegotiated"));
        j.add("TimeDropEstimated", o.get("TimeDropEstimated"));
        j.addProperty("TimeTypePickup", s(b, "TimeType"));
        j.addProperty("ServiceFee", s(b, "ServiceFee"));
        j.add("ServiceFeeValue", b.get("ServiceFeeValue"));
        j.addProperty("VehicleInfo", vehicle == null ? null : s(vehicle, "VehicleName"));
        j.addProperty("JobState", JOB_STATES[i(b, "BookingState")]);
        j.addProperty("JobType", "Fordon");
        j.add("JobStateChangedTimestamp", dateOrNull(b, "StatusChanged"));
        j.add("TimePickedUp", dateOrNull(b, "PickedUp"));
        j.add("TimeDropped", dateOrNull(b, "Dropped"));
        JsonArray jobs = new JsonArray();
        jobs.add(j);
        o.add("Jobs", jobs);
        return o;
    }

    JsonObject wLight(JsonObject b) {
        JsonObject o = wBase(b), c = byId("customers", "Id", i(b, "CustomerId")), cl = new JsonObject();
        o.add("TimeStatusChanged", dateOrNull(b, "StatusChanged"));
        o.addProperty("ServiceFeeInvocied", i(b, "BookingState") == 4);
        o.addProperty("HasGpsPosition", i(b, "BookingState") == 3);
        o.add("Routine", byId("routines", "RoutineId", i(b, "RoutineId")));
        o.addProperty("DriverAssistance", b(b, "DriverAssistance"));
        for (String k : new String[]{"Id", "Firstname", "Lastname"}) cl.add(k, c.get(k));
        o.add("Customer", cl);
        return o;
    }

    JsonArray wDict(JsonObject counts, String list, String key) {
        JsonArray out = new JsonArray();
        if (counts == null) return out;
        for (Map.Entry<String, JsonElement> e : counts.entrySet()) {
            JsonObject o = new JsonObject();
            o.add("Key", byId(list, key, e.getKey()));
            o.add("Value", e.getValue());
            out.add(o);
        }
        return out;
    }

    JsonObject wNotification(JsonObject n) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", l(n, "Id"));
        o.add("TimeCreated", date(l(n, "Created")));
        o.add("TimeRead", dateOrNull(n, "Read"));
        o.addProperty("ReadVia", s(n, "ReadVia"));
        o.addProperty("Type", s(n, "Type"));
        o.addProperty("Text", s(n, "Text"));
        o.addProperty("Status", s(n, "StatusEnum"));
        o.addProperty("StatusEnum", s(n, "StatusEnum"));
        return o;
    }

    JsonObject settings(Session s, JsonObject c) {
        JsonObject o = c.getAsJsonObject("Settings").deepCopy();
        o.addProperty("DeviceToken", s.pushToken);
        o.addProperty("Platform", "Android");
        return o;
    }

    JsonArray page(List<JsonObject> items, JsonObject p) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, i(p, "Offset")), limit = i(p, "Limit") > 0 ? i(p, "Limit") : Integer.MAX_VALUE;
        for (int k = from; k < items.size() && out.size() < limit; k++) out.add(items.get(k));
        return out;
    }

    // ---------------------------------------------------------------- sessions and dispatch

    static String random(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    synchronized String newSession(byte[] key, byte[] iv) {
        Session s = new Session(key, iv);
        s.token = "TEMP-" + random(12);
        sessions.put(s.token, s);
        return s.token;
    }

    /** Handles one decrypted ProtocolContainer and returns the reply container. */
    synchronized JsonObject process(Session s, String token, JsonObject in, long idleMillis) {
        long now = System.currentTimeMillis();
        tick(now, true);
        JsonObject sub = in.has("SubPacket") && in.get("SubPacket").isJsonObject() ? in.getAsJsonObject("SubPacket") : new JsonObject();
        String name = String.valueOf(s(sub, "__type")).split(":")[0];
        JsonObject out = new JsonObject();
        JsonArray faults = new JsonArray();
        boolean exempt = name.equals("LoginRequest") || name.equals("Logout");
        if (!exempt && (!token.equals(s.token) || !"ACTIVE".equals(s.status) || now - s.lastSeen > idleMillis)) {
            if ("ACTIVE".equals(s.status) && token.equals(s.token)) s.status = "EXPIRED";
            faults.add(new Fault("9999", "Session expired", "Please log in again.").json());
        } else {
            try {
                out = handle(name, s, sub, now);
                s.lastSeen = now;
            } catch (Fault f) {
                out = new JsonObject();
                faults.add(f.json());
            }
        }
        JsonObject current = byId("customers", "Id", s.current), r = new JsonObject();
        r.addProperty("AuthToken", s.token);
        r.addProperty("Username", current == null ? null : s(current, "Username"));
        r.addProperty("MessageId", l(in, "MessageId"));
        r.add("SubPacket", out);
        r.addProperty("CustomerTarget", 0);
        r.add("Platform", JsonNull.INSTANCE);
        r.add("Origin", JsonNull.INSTANCE);
        r.addProperty("ClientType", "CustomerApp");
        r.add("Faults", faults);
        r.add("VersionCode", in.get("VersionCode"));
        return r;
    }

    /** The plain (unencrypted) GetNewPassword container: a new password when username and home zip code match. */
    synchronized JsonObject getNewPassword(JsonObject sub) {
        JsonObject c = customer(s(sub, "Identifier")), r = new JsonObject(), out = new JsonObject();
        JsonObject home = c == null ? null : address(i(c, "HomeAddressId"));
        boolean ok = home != null && s(home, "ZipCode").replace(" ", "").equals(String.valueOf(s(sub, "ZipCode")).replace(" ", "").trim());
        if (ok) {
            String password = random(4);
            c.addProperty("Password", password);
            System.out.println("[stand-in backend] new password for " + s(c, "Username") + ": " + password);
        }
        out.addProperty("Message", ok ? "A new password was sent" : "Customer not found");
        out.addProperty("Success", ok);
        r.add("AuthToken", JsonNull.INSTANCE);
        r.add("SubPacket", out);
        r.add("Faults", new JsonArray());
        return r;
    }

    JsonObject handle(String name, Session s, JsonObject p, long now) {
        JsonObject r = new JsonObject(), c = byId("customers", "Id", s.current), main = byId("customers", "Id", s.main);
        switch (name) {
            case "LoginRequest": {
                JsonObject u = customer(s(p, "Username"));
                if (u == null || !s(u, "Password").equals(s(p, "Password"))) throw new Fault("1001", "Login failed", "Wrong username or password.");
                s.token = random(16);
                sessions.put(s.token, s);
                s.status = "ACTIVE";
                s.main = s.current = i(u, "Id");
                s.deviceId = s(p, "DeviceId");
                s.pushToken = s(p, "PushToken");
                s.pending.clear();
                if (!u.has("Devices")) u.add("Devices", new JsonObject());
                if (s.deviceId != null) u.getAsJsonObject("Devices").addProperty(s.deviceId, s.pushToken);
                JsonArray others = new JsonArray();
                for (JsonElement id : u.getAsJsonArray("ActsFor")) others.add(wCustomer(byId("customers", "Id", id.getAsInt())));
                r.addProperty("AuthToken", s.token);
                r.add("AvailableCustomers", others);
                r.add("Customer", wCustomer(u));
                r.addProperty("IsFirstLogin", b(u, "FirstLogin"));
                return r;
            }
            case "Logout":
                if (main != null && main.has("Devices") && s.deviceId != null) main.getAsJsonObject("Devices").remove(s.deviceId);
                s.status = "LOGGED_OUT";
                return r;
            case "GetActorNotifications": {
                Long limit = parseDate(p.get("LimitTime"));
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject n : list("notifications")) {
                    if (i(n, "CustomerId") == s.current && (limit == null || l(n, "Created") >= limit)) mine.add(n);
                }
                mine.sort((a, b) -> Long.compare(l(b, "Created"), l(a, "Created")));
                List<JsonObject> wire = new ArrayList<>();
                int unread = 0;
                for (JsonObject n : mine) {
                    wire.add(wNotification(n));
                    if (!"Confirmed".equals(s(n, "StatusEnum"))) unread++;
                }
                r.add("ActorNotificationList", page(wire, p));
                r.addProperty("UnreadNotifications", unread);
                return r;
            }
            case "ActorNotificationRead": {
                JsonObject n = byId("notifications", "Id", l(p, "ActorNotificationId"));
                if (n == null || i(n, "CustomerId") != s.current) throw new Fault("1004", "Notification not found", "There is no such notification.");
                n.addProperty("StatusEnum", "Confirmed");
                n.addProperty("Read", now);
                n.addProperty("ReadVia", "CustomerApp");
                return r;
            }
            case "GetBookings": {
                Long from = parseDate(p.get("StartDate")), to = parseDate(p.get("EndDate"));
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject b : list("bookings")) {
                    long t = l(b, "Pickup");
                    if (i(b, "CustomerId") == s.current && (from == null || t >= from) && (to == null || t <= to)) mine.add(b);
                }
                mine.sort((a, b) -> Long.compare(l(a, "Pickup"), l(b, "Pickup")));
                List<JsonObject> wire = new ArrayList<>();
                for (JsonObject b : mine) wire.add(wLight(b));
                r.add("BookingList", page(wire, p));
                return r;
            }
            case "GetCurrentBooking": {
                JsonObject b = currentBooking(s, now);
                JsonObject loc = b == null ? null : locationInfo(b, now);
                r.add("CurrentBooking", b == null ? null : wBooking(b));
                r.add("LocationInfo", loc);
                if (loc != null) {
                    JsonObject v = byId("vehicles", "VehicleId", i(b, "VehicleId")), cv = new JsonObject();
                    cv.add("LastLocationTimestamp", date(now - loc.get("PositionAgeSeconds").getAsInt() * 1000L));
                    cv.add("LocationLatitude", loc.get("Latitude"));
                    cv.add("LocationLongitude", loc.get("Longitude"));
                    cv.add("Speed", loc.get("Speed"));
                    cv.addProperty("VehicleId", i(b, "VehicleId"));
                    cv.addProperty("VehicleName", v == null ? null : s(v, "VehicleName"));
                    r.add("CurrentVehicleInfo", cv);
                } else {
                    r.add("CurrentVehicleInfo", null);
                }
                return r;
            }
            case "GetSpecificBooking":
                r.add("CurrentBooking", wBooking(visibleBooking(s, i(p, "BookingId"))));
                return r;
            case "GetSpecificBookingLight":
                r.add("Booking", wLight(visibleBooking(s, i(p, "BookingId"))));
                return r;
            case "PushCancelBooking": {
                JsonObject b = visibleBooking(s, i(p, "BookingId"));
                if (i(b, "BookingState") != 0 || start(b) <= now) throw new Fault("1005", "Cannot cancel", "Only a booking that has not started can be cancelled.");
                b.addProperty("BookingState", 1);
                b.addProperty("StatusChanged", now);
                notify(b, "CustomerConnect_NotifCancelled", "Cancelled", "Your trip " + s(b, "BookingNbr") + " was cancelled.", now);
                return r;
            }
            case "SearchAddress": {
                String q = String.valueOf(s(p, "SearchString") == null ? "" : s(p, "SearchString")).trim().toLowerCase();
                JsonArray hits = new JsonArray();
                for (JsonObject a : list("addresses")) if (hits.size() < 20 && s(a, "Name").toLowerCase().contains(q)) hits.add(a.deepCopy());
                r.add("AddressList", hits);
                return r;
            }
            case "GetCustomerAddresses":
                r.add("CustomerAddresses", wCustomerAddresses(c));
                return r;
            case "CreateCustomerAddress": {
                requireAddress(i(p, "AddressId"));
                if (s(p, "Name") == null || s(p, "Name").trim().isEmpty()) throw new Fault("1006", "Name missing", "Give the address a name.");
                JsonObject ca = null;
                for (JsonElement e : c.getAsJsonArray("CustomerAddresses")) if (i(e.getAsJsonObject(), "Id") == i(p, "CustomerAddressId")) ca = e.getAsJsonObject();
                if (ca == null && i(p, "CustomerAddressId") != 0) throw new Fault("1002", "Unknown address", "This saved address does not exist.");
                if (ca == null) {
                    int max = 0;
                    for (JsonObject o : list("customers")) for (JsonElement e : o.getAsJsonArray("CustomerAddresses")) max = Math.max(max, i(e.getAsJsonObject(), "Id"));
                    ca = new JsonObject();
                    ca.addProperty("Id", max + 1);
                    c.getAsJsonArray("CustomerAddresses").add(ca);
                }
                ca.addProperty("Name", s(p, "Name").trim());
                ca.addProperty("PhoneNumber", s(p, "PhoneNumber"));
                ca.addProperty("AddressId", i(p, "AddressId"));
                r.add("CustomerAddresses", wCustomerAddresses(c));
                return r;
            }
            case "GetSuitableLegitimation": {
                if (i(p, "CustomerId") != s.current) throw new Fault("1007", "Wrong customer", "Bookings can be made for the current customer only.");
                requireAddress(i(p, "AddressFrom"));
                requireAddress(i(p, "AddressTo"));
                Long at = parseDate(p.get("StartTimeWanted"));
                JsonObject g = legitimation(s.current, at == null ? now : at);
                if (g == null) throw new Fault("1008", "No valid permit", "There is no permit valid at that time.");
                JsonArray tickets = new JsonArray(), seats = new JsonArray(), help = new JsonArray();
                for (JsonElement e : g.getAsJsonArray("TicketTypes")) tickets.add(byId("ticketTypes", "Code", e.getAsString()));
                for (JsonElement e : g.getAsJsonArray("SeatingTypes")) seats.add(byId("seatingTypes", "SeatingTypeId", e.getAsInt()));
                for (JsonElement e : g.getAsJsonArray("Assistances")) help.add(byId("assistances", "AssistanceId", e.getAsInt()));
                r.add("AllowedTicketTypes", tickets);
                r.add("AllowedSeatingTypes", seats);
                r.add("AllowedAssistances", help);
                r.add("AllowedEquipment", wDict(g.getAsJsonObject("Equipment"), "equipment", "EquipmentId"));
                r.add("AllowedCoTravellers", wDict(g.getAsJsonObject("CoTravellers"), "coTravellers", "CoTravellerId"));
                r.addProperty("LegitimationId", i(g, "LegitimationId"));
                r.add("DefaultSeatingType", byId("seatingTypes", "SeatingTypeId", i(g, "DefaultSeatingType")));
                return r;
            }
            case "GetBookingSolution":
                return solution(s, c, p, now);
            case "ConfirmBooking": {
                JsonObject b = s.pending.remove(i(p, "CustomerId"));
                if (b == null) throw new Fault("1009", "Nothing to confirm", "Ask for a booking proposal first.");
                int id = nextId("bookings", "BookingId");
                List<JsonObject> vehicles = list("vehicles");
                b.addProperty("BookingId", id);
                b.addProperty("BookingNbr", String.format("B%06d", id));
                b.addProperty("VehicleId", i(vehicles.get(id % vehicles.size()), "VehicleId"));
                b.addProperty("StatusChanged", now);
                data.getAsJsonArray("bookings").add(b);
                r.addProperty("Comment", "Booking " + s(b, "BookingNbr") + " is confirmed. Pickup " + fmt(l(b, "Pickup")) + ".");
                return r;
            }
            case "GetCustomerSettings":
                return settings(s, c);
            case "SetCustomerSettings":
                for (String k : c.getAsJsonObject("Settings").keySet().toArray(new String[0])) {
                    if (p.has(k) && p.get(k).isJsonPrimitive()) c.getAsJsonObject("Settings").addProperty(k, p.get(k).getAsBoolean());
                }
                return settings(s, c);
            case "UpdateCustomerInfo":
            case "FirstLoginUpdate":
                if (s(p, "Email") != null) c.addProperty("Email", s(p, "Email"));
                if (s(p, "MobilePhoneNbr") != null) c.addProperty("Telephone", s(p, "MobilePhoneNbr"));
                if (name.equals("FirstLoginUpdate")) c.addProperty("FirstLogin", false);
                return r;
            case "ChangePassword":
                if (s(p, "NewPassword") == null || s(p, "NewPassword").isEmpty()) throw new Fault("1010", "Password missing", "Give a new password.");
                main.addProperty("Password", s(p, "NewPassword"));
                return r;
            case "ChangeCurrentCustomer": {
                int to = i(p, "ChangeToCustomer");
                boolean allowed = to == s.main;
                for (JsonElement e : main.getAsJsonArray("ActsFor")) allowed |= e.getAsInt() == to;
                if (!allowed) throw new Fault("1011", "Not allowed", "You may not act for this customer.");
                s.current = to;
                s.pending.clear();
                List<JsonObject> upcoming = new ArrayList<>();
                for (JsonObject b : list("bookings")) if (i(b, "CustomerId") == to && l(b, "Drop") >= now) upcoming.add(wLight(b));
                r.addProperty("Success", true);
                r.addProperty("Reason", "");
                r.add("BookingList", page(upcoming, new JsonObject()));
                r.add("Customer", wCustomer(byId("customers", "Id", to)));
                return r;
            }
            case "RegisterGcmToken":
                if (!main.has("Devices")) main.add("Devices", new JsonObject());
                main.getAsJsonObject("Devices").addProperty(String.valueOf(s(p, "device_id")), s(p, "c2dm_key"));
                return r;
            case "GetNodeList": {
                JsonObject b = i(p, "BookingId") == 0 ? currentBooking(s, now) : visibleBooking(s, i(p, "BookingId"));
                if (b == null) throw new Fault("1003", "Booking not found", "There is no current booking.");
                List<JsonObject> nodes = new ArrayList<>();
                for (JsonObject o : list("bookings")) {
                    boolean sameRun = o == b || (i(o, "VehicleId") == i(b, "VehicleId") && i(o, "BookingState") != 1
                            && i(o, "BookingState") != 2 && start(o) < end(b) && start(b) < end(o));
                    if (!sameRun) continue;
                    nodes.add(node(o, "Pickup", i(o, "From"), start(o), "PickedUp"));
                    nodes.add(node(o, "Drop", i(o, "To"), end(o), "Dropped"));
                }
                nodes.sort((x, y) -> Long.compare(parseDate(x.get("Timestamp")), parseDate(y.get("Timestamp"))));
                r.add("NodeList", page(nodes, new JsonObject()));
                r.add("VehicleLocationInfo", locationInfo(b, now));
                return r;
            }
            case "GetCustomerProfileDetails": {
                JsonObject g = legitimation(s.current, now), home = address(i(c, "HomeAddressId"));
                JsonArray sections = new JsonArray();
                sections.add(section("Personal", "Name", s(c, "Firstname") + " " + s(c, "Lastname"),
                        "Personal number", s(c, "PopulationRegistryNumber"), "Customer number", s(c, "Username")));
                sections.add(section("Contact", "Email", s(c, "Email"), "Telephone", s(c, "Telephone"),
                        "Home address", home == null ? "" : s(home, "Name")));
                if (g != null) {
                    StringBuilder tickets = new StringBuilder();
                    for (JsonElement e : g.getAsJsonArray("TicketTypes")) tickets.append(tickets.length() > 0 ? ", " : "").append(s(byId("ticketTypes", "Code", e.getAsString()), "Name"));
                    sections.add(section("Legitimation", "Permit", s(g, "Info"), "Valid from", fmt(l(g, "ValidFrom")).substring(0, 10),
                            "Valid to", fmt(l(g, "ValidTo")).substring(0, 10), "Ticket types", tickets.toString()));
                }
                r.add("Sections", sections);
                return r;
            }
            default:
                throw new Fault("1000", "Unknown message", "The backend does not know " + name + ".");
        }
    }

    JsonObject currentBooking(Session s, long now) {
        JsonObject best = null;
        for (JsonObject b : list("bookings")) {
            if (i(b, "CustomerId") != s.current) continue;
            // a started trip, or a no-show whose trip time has not passed yet (the card's no-show stamp)
            if (i(b, "BookingState") == 3 || (i(b, "BookingState") == 2 && end(b) >= now)) return b;
            if (i(b, "BookingState") == 0 && end(b) >= now && start(b) <= now + DAY && (best == null || start(b) < start(best))) best = b;
        }
        return best;
    }

    JsonObject node(JsonObject b, String type, int addressId, long planned, String executed) {
        JsonObject a = address(addressId), n = new JsonObject();
        n.addProperty("BookingId", i(b, "BookingId"));
        n.addProperty("DriverSessionExecUnitId", i(b, "VehicleId"));
        n.add("ExecTimestamp", b.has(executed) ? date(l(b, executed)) : date(-62135596800000L));
        n.add("Latitude", a.get("Latitude"));
        n.add("Longitude", a.get("Longitude"));
        n.addProperty("NodeType", type);
        n.addProperty("NodeTypeEnum", type);
        n.add("Timestamp", date(planned));
        return n;
    }

    static JsonObject section(String name, String... titleValue) {
        JsonObject o = new JsonObject();
        JsonArray entries = new JsonArray();
        for (int k = 0; k < titleValue.length; k += 2) {
            JsonObject e = new JsonObject();
            e.addProperty("Title", titleValue[k]);
            e.addProperty("Value", titleValue[k + 1]);
            entries.add(e);
        }
        o.addProperty("SectionName", name);
        o.add("SectionEntries", entries);
        return o;
    }

    /** GetBookingSolution: checks the request against the permit, plans the trip and keeps it for ConfirmBooking. */
    JsonObject solution(Session s, JsonObject c, JsonObject p, long now) {
        int cid = i(p, "CustomerId");
        if (cid != s.current) throw new Fault("1007", "Wrong customer", "Bookings can be made for the current customer only.");
        Long wanted = parseDate(p.get("TimeWanted"));
        if (wanted == null) throw new Fault("1012", "Time missing", "Choose a travel time.");
        JsonObject g = legitimation(cid, wanted);
        if (g == null || i(g, "LegitimationId") != i(p, "LegId")) throw new Fault("1008", "No valid permit", "There is no permit valid at that time.");
        requireAddress(i(p, "AddressFrom"));
        requireAddress(i(p, "AddressTo"));
        String ticket = s(p, "TicketType") != null ? s(p, "TicketType") : g.getAsJsonArray("TicketTypes").get(0).getAsString();
        int seat = i(p, "SeatingType") != 0 ? i(p, "SeatingType") : i(g, "DefaultSeatingType");
        if (!g.getAsJsonArray("TicketTypes").contains(new JsonPrimitive(ticket))) throw new Fault("1013", "Ticket type not allowed", "Your permit does not allow this ticket type.");
        if (!g.getAsJsonArray("SeatingTypes").contains(new JsonPrimitive(seat))) throw new Fault("1014", "Seating not allowed", "Your permit does not allow this seating.");
        for (String k : new String[]{"AssistancePickup", "AssistanceDrop"}) {
            if (i(p, k) != 0 && !g.getAsJsonArray("Assistances").contains(new JsonPrimitive(i(p, k)))) throw new Fault("1015", "Assistance not allowed", "Your permit does not allow this assistance.");
        }
        String timeType = s(p, "TimeType") == null ? "DepartureAround" : s(p, "TimeType");
        JsonObject b = new JsonObject();
        b.addProperty("BookingId", 0);
        b.addProperty("CustomerId", cid);
        b.addProperty("BookingState", 0);
        b.addProperty("TimeType", timeType);
        b.addProperty("TimeWanted", wanted);
        b.addProperty("From", i(p, "AddressFrom"));
        b.addProperty("To", i(p, "AddressTo"));
        b.addProperty("SeatingType", seat);
        b.addProperty("TicketType", ticket);
        b.addProperty("AssistanceFrom", i(p, "AssistancePickup"));
        b.addProperty("AssistanceTo", i(p, "AssistanceDrop"));
        b.addProperty("RoutineId", i(p, "RoutineId"));
        String phone = s(p, "PhoneNumber");
        b.addProperty("ContactPhoneNumber", phone == null || phone.isEmpty() ? s(c, "Telephone") : phone);
        b.add("Equipments", counts(p.get("Equipment"), g.getAsJsonObject("Equipment"), "equipment"));
        b.add("CoTravellers", counts(p.get("CoTravellers"), g.getAsJsonObject("CoTravellers"), "co-traveller"));
        plan(b);
        if (l(b, "Pickup") < now - 5 * MIN) throw new Fault("1016", "Time has passed", "Choose a time in the future.");
        s.pending.put(cid, b);
        int others = 0;
        for (Map.Entry<String, JsonElement> e : b.getAsJsonObject("CoTravellers").entrySet()) others += e.getValue().getAsInt();
        StringBuilder equipment = new StringBuilder();
        for (Map.Entry<String, JsonElement> e : b.getAsJsonObject("Equipments").entrySet()) {
            equipment.append(equipment.length() > 0 ? ", " : "").append(e.getValue().getAsInt()).append(" x ").append(s(byId("equipment", "EquipmentId", e.getKey()), "Name"));
        }
        JsonObject r = new JsonObject();
        r.add("Booking", wBooking(b));
        r.addProperty("CustomerCost", s(b, "ServiceFee"));
        r.addProperty("CustomerCostInfo", "Fee for " + String.format("%.1f", km(i(b, "From"), i(b, "To"))) + " km");
        r.addProperty("Passenger", s(c, "Firstname") + " " + s(c, "Lastname") + (others > 0 ? " + " + others : ""));
        r.addProperty("CapacityInfo", (1 + others) + " seat(s)");
        r.addProperty("ContactInfo", s(b, "ContactPhoneNumber"));
        r.addProperty("EquipmentInfo", equipment.toString());
        r.addProperty("SeatingInfo", s(byId("seatingTypes", "SeatingTypeId", seat), "Name"));
        r.add("CustomerGuidanceInfo", null);
        r.add("Errors", null);
        return r;
    }

    /** [{Key:id,Value:n}] checked against the permit's maxima, as {"id": n}. */
    JsonObject counts(JsonElement wanted, JsonObject max, String what) {
        JsonObject out = new JsonObject();
        if (wanted == null || !wanted.isJsonArray()) return out;
        for (JsonElement e : wanted.getAsJsonArray()) {
            String id = e.getAsJsonObject().get("Key").getAsString();
            int n = i(e.getAsJsonObject(), "Value");
            if (n <= 0) continue;
            if (!max.has(id) || n > max.get(id).getAsInt()) throw new Fault("1017", "Too many", "Your permit does not allow this " + what + " count.");
            out.addProperty(id, n);
        }
        return out;
    }

    // ---------------------------------------------------------------- news

    synchronized JsonArray news(String pnbr) {
        JsonArray out = new JsonArray();
        for (JsonObject n : list("news")) {
            if ((s(n, "pnbr") == null || s(n, "pnbr").equals(pnbr)) && !n.getAsJsonArray("ReadBy").contains(new JsonPrimitive(String.valueOf(pnbr)))) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"id", "title", "timestamp", "text"}) o.add(k, n.get(k));
                out.add(o);
            }
        }
        return out;
    }

    synchronized boolean dismiss(String pnbr, String newsId) {
        JsonObject n = byId("news", "id", newsId);
        if (n == null || pnbr == null) return false;
        if (!n.getAsJsonArray("ReadBy").contains(new JsonPrimitive(pnbr))) n.getAsJsonArray("ReadBy").add(pnbr);
        return true;
    }

    // ---------------------------------------------------------------- JSON access

    static int i(JsonObject o, String k) { return o == null || !o.has(k) || o.get(k).isJsonNull() ? 0 : o.get(k).getAsInt(); }

    static long l(JsonObject o, String k) { return o == null || !o.has(k) || o.get(k).isJsonNull() ? 0 : o.get(k).getAsLong(); }

    static String s(JsonObject o, String k) { return o == null || !o.has(k) || o.get(k).isJsonNull() ? null : o.get(k).getAsString(); }

    static boolean b(JsonObject o, String k) { return o != null && o.has(k) && !o.get(k).isJsonNull() && o.get(k).getAsBoolean(); }
}
