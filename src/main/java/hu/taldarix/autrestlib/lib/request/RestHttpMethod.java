package hu.taldarix.autrestlib.lib.request;

/**
 * The HTTP verb of a request; toString() gives the verb as HttpURLConnection expects it.
 */
public enum RestHttpMethod {
    GET, POST, PUT, DELETE, PATCH
}
