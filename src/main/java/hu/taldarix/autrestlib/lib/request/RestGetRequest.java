package hu.taldarix.autrestlib.lib.request;

import hu.taldarix.autrestlib.lib.httpexec.RestGetExecutor;
import hu.taldarix.autrestlib.lib.log.AutRestLibLogger;
import hu.taldarix.autrestlib.lib.response.RawResponse;
import hu.taldarix.autrestlib.lib.serialization.RestSerializationHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Base class for all REST GET Requests. Parameter description: See {@link RestRequest}
 *
 * @param <T> Type of the response object. If there is no response, or we intend to ignore it
 * consider to use {@link Void} as parameter.
 * @param <U> Type of the response error object in case of server error. If we have no specific
 * error parser consider to use {@link Void} as parameter.
 */
public abstract class RestGetRequest<T, U> extends RestRequest<T, U> {
    private String urlEncodeCharset = "UTF-8";

    private HashMap<String, String> requestParams = new HashMap<>();

    public RestGetRequest(String basePath, String servicePath) {
        super(basePath, servicePath);
    }

    @Override
    public RestHttpMethod getMethodName() {
        return RestHttpMethod.GET;
    }

    /**
     * The value is URL-encoded when it is added, using the charset set at that moment, so call
     * setUrlEncodeCharset first. Keys are stored unencoded. A repeated key replaces the earlier
     * value. If the charset is unsupported, the parameter is dropped and only logged at debug
     * level.
     */
    public RestRequest addRequestParam(String paramKey, String paramValue) {
        try {
            requestParams.put(paramKey, URLEncoder.encode(paramValue, urlEncodeCharset));
        } catch (UnsupportedEncodingException e) {
            AutRestLibLogger.logDebug(e.getMessage());
        }
        return this;
    }

    public String getUrlEncodeCharset() {
        return urlEncodeCharset;
    }

    public void setUrlEncodeCharset(String urlEncodeCharset) {
        this.urlEncodeCharset = urlEncodeCharset;
    }

    /**
     * Returns the live map, so changes to it show up in getUrl.
     */
    public HashMap<String, String> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getUrl() {
        // Query parameters are appended after the path params, so the result has the form
        // base/path1/path2 followed by the serialized parameters.
        return super.getUrl() + RestSerializationHelper.serializeURLParams(getRequestParams());
    }

    @Override
    public RawResponse execute() {
        return new RestGetExecutor().doGet(this);
    }
}
