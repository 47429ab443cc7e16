/*
 * Static helpers that turn a URL parameter map into a query string and move objects to and from
 * JSON with Gson, where String targets skip Gson and pass the text through unchanged.
 */
package hu.taldarix.autrestlib.lib.serialization;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RestSerializationHelper {

    /**
     * Builds "?k=v&k=v" from keys and values as given, in HashMap iteration order, so {a=1, b=2}
     * may give "?a=1&b=2" or "?b=2&a=1", and an empty map gives "".
     */
    public static String serializeURLParams(HashMap<String, String> urlParams) {
        if (urlParams.isEmpty()) {
            return "";
        } else {
            StringBuilder result = new StringBuilder();
            result.append("?");
            Iterator it = urlParams.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                result.append(entry.getKey());
                result.append("=");
                result.append(entry.getValue());
                // The separator goes only between entries, so the result never ends with an
                // ampersand.
                if (it.hasNext()) {
                    result.append("&");
                }
            }
            return result.toString();
        }
    }

    // Without these, GSON thinks that "{\"status\":\"s\"}" is a valid object
    private static boolean isStringClass(Class c) {
        return c.getName().equalsIgnoreCase("java.lang.String");
    }

    /**
     * For String targets the text is returned as is without parsing, and every other class goes
     * through gson.fromJson.
     */
    public static <T> T fromJson(Gson gson, String string, Class<T> objectClass) {
        if (isStringClass(objectClass)) {
            return (T) string;
        } else {
            return gson.fromJson(string, objectClass);
        }
    }

    /**
     * Mirrors fromJson: when c is String the content is cast and returned unchanged, otherwise
     * gson.toJson serializes it, so c must describe the content for the cast to succeed.
     */
    public static String toJson(Gson gson, Object content, Class c) {
        String str;
        if (isStringClass(c)) {
            str = (String) content;
        } else {
            str =  gson.toJson(content);
        }
        return str;
    }
}
