/*
 * Holds one lazily built Gson that writes null fields and converts Date values to and from the
 * text form \/Date(millis+0000)\/.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network.helper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public class GsonSingleton {

    private static Gson instance = null;

    public static Gson getInstance() {
        if (instance == null) { // instance will be created at request time
            instance = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new DateAdapter())
                    .serializeNulls()
                    .create();
        }
        return instance;
    }

    private static class DateAdapter implements JsonDeserializer<Date>, JsonSerializer<Date> {

        @Override
        public Date deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
            // Example: "/Date(1500000000000+0100)/" splits at "(" and then "+" to give
            // "1500000000000", and the offset is dropped. Without a "+", the second split leaves
            // "1500000000000)/", which the branch below strips.
            String dateString = element.getAsString().split("\\(")[1].split("\\+")[0];
            if (dateString.contains(")")) {
                dateString = dateString.replace(")", "").replace("/", "");
            }
            return new Date(Long.parseLong(dateString));
        }

        @Override
        public JsonElement serialize(Date d, Type type, JsonSerializationContext jsonSerializationContext) {
            // The offset is always written as +0000. Gson escapes the backslashes again on output,
            // which BaseSecurityPostRequest reduces before sending.
            String dateString = "\\/Date(" + String.valueOf(d.getTime()) + "+0000)\\/";
            return new JsonPrimitive(dateString);
        }
    }
}
