package hu.taldarix.autrestlib.lib.request;

import android.util.Log;

import com.google.gson.Gson;

import hu.taldarix.autrestlib.lib.cache.ICacheManager;
import hu.taldarix.autrestlib.lib.cache.exception.DiskException;
import hu.taldarix.autrestlib.lib.cache.exception.JsonException;
import hu.taldarix.autrestlib.lib.cache.exception.KeyNotFoundException;
import hu.taldarix.autrestlib.lib.exception.RequestPostExecuteException;
import hu.taldarix.autrestlib.lib.exception.RequestPreExecuteException;
import hu.taldarix.autrestlib.lib.log.AutRestLibLogger;
import hu.taldarix.autrestlib.lib.response.RawResponse;
import hu.taldarix.autrestlib.lib.response.ResponseErrorCode;
import hu.taldarix.autrestlib.lib.serialization.GenericClassUtil;
import hu.taldarix.autrestlib.lib.serialization.RestSerializationHelper;
import hu.taldarix.autrestlib.lib.ssl.PreferredCipherSuiteSslSocketFactory;

import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.SSLSocketFactory;

/**
 * Base class for all REST Requests
 *
 * @param <T> Type of the response object. If there is no response, or we intend to ignore it
 * consider to use {@link Void} as parameter.
 * @param <U> Type of the response error object in case of server error. If we have no specific
 * error parser consider to use {@link Void} as parameter.
 */
public abstract class RestRequest<T, U> {
    private Class<T> responseClass;

    private Class<U> errorResponseClass;

    protected RawResponse rawResponse;

    protected T responseObject;

    protected U errorResponseObject;

    private String basePath = "";

    private HashMap<String, String> headerParams = new HashMap<>();
    private ArrayList<String> pathParams = new ArrayList<>();

    private SSLSocketFactory sslSocketFactory;

    private int timeoutInMillisec = -1;

    private boolean needRequestBodyLog = true;
    private boolean needResponseBodyLog = true;

    private boolean executeWithRelogin = false;
    private boolean debugForceRelogin = false;

    public RestRequest(String basePath, String servicePath) {
        Log.d("RestRequest", "class: " + this.getClass().toString());
        evalResponseClasses();
        this.basePath = basePath + servicePath;
    }

    // Resolves the response and error response classes from the generic type parameters
    private void evalResponseClasses() {
        try {
            responseClass = (Class<T>) GenericClassUtil.findSubClassParameterType(this, RestRequest.class, 0);
            Log.d("RestRequest", "responseClass: " + responseClass.toString());
        } catch (Exception ex) {
            AutRestLibLogger.logError("Response Class error!");
            throw new RuntimeException(ex);
        }

        try {
            errorResponseClass = (Class<U>) GenericClassUtil.findSubClassParameterType(this, RestRequest.class, 1);
            Log.d("RestRequest", "errorResponseClass: " + errorResponseClass.toString());
        } catch (Exception ex) {
            AutRestLibLogger.logError("Response Class error!");
            throw new RuntimeException(ex);
        }
    }

    public abstract RestHttpMethod getMethodName();

    /**
     * A repeated key replaces the earlier value, which lets callers override headers set in
     * subclass constructors.
     */
    public RestRequest addHeaderParam(String paramKey, String paramValue) {
        headerParams.put(paramKey, paramValue);
        return this;
    }

    public RestRequest addPathParam(String pathParam) {
        pathParams.add(pathParam);
        return this;
    }

    public HashMap<String, String> getHeaderParams() {
        return headerParams;
    }

    /**
     * Returns the live list. The order of entries is the order of segments in the URL.
     */
    public ArrayList<String> getPathParams() {
        return pathParams;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    /**
     * The argument is wrapped, so getSslSocketFactory returns the
     * PreferredCipherSuiteSslSocketFactory wrapper, not the factory passed in.
     */
    public void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = new PreferredCipherSuiteSslSocketFactory(sslSocketFactory);
    }

    public final void setLogNeeded(boolean needRequestBodyLog, boolean needResponseBodyLog) {
        this.needRequestBodyLog = needRequestBodyLog;
        this.needResponseBodyLog = needResponseBodyLog;
    }

    public final boolean needResponseBodyLog() {
        return needResponseBodyLog;
    }

    public final boolean needRequestBodyLog() {
        return needRequestBodyLog;
    }

    public final void setDebugForceRelogin(boolean debugForceRelogin) {
        this.debugForceRelogin = debugForceRelogin;
    }

    public final boolean isDebugForceRelogin() {
        return debugForceRelogin;
    }

    /**
     * @return Timeout value in milliseconds. -1 means use default timeout.
     */
    public final int getTimeout() {
        return timeoutInMillisec;
    }

    /**
     * Sets timeout value in milliseconds. -1 means use default timeout. The request
     * can also be setup in the subclasses.
     */
    public void setTimeout(int timeoutInMillisec) {
        this.timeoutInMillisec = timeoutInMillisec;
    }

    /**
     * Returns the cache enabled state of the request. The request can also be setup in the subclasses.
     */
    public boolean isCacheEnabled() {
        // When overriding this to return true, also override getCacheKeyName. Otherwise the
        // default null key is what gets passed to the cache manager.
        return false;
    }

    /**
     * If cache is enabled this method returns the cache name of the request. The request can also be
     * setup in the subclasses.
     */
    public String getCacheKeyName() {
        return null;
    }

    /**
     * Generates the url from the basepath and service path (servicePath, pathParams)
     */
    protected String getFullUrlPath() {
        // Each segment is prefixed with "/" and appended without encoding. For example,
        // ".../users" with params "5" and "posts" gives ".../users/5/posts".
        StringBuilder url = new StringBuilder(basePath);

        for (String pathParam : getPathParams()) {
            url.append("/");
            url.append(pathParam);
        }

        return url.toString();
    }

    /**
     * Returns the service url which is crated from basepath and parameters
     */
    public String getUrl() {
        return getFullUrlPath();
    }

    /**
     * Replaces substringToFind to replacementString in url
     *
     * @param substringToFind
     * @param replacementString
     */
    public final void replaceInUrl(String substringToFind, String replacementString) {
        // Acts only on the combined base and service path, replacing every occurrence. Path and
        // query params are added later in getUrl, so they are not affected.
        basePath = basePath.replace(substringToFind, replacementString);
    }

    /**
     * Executes request in current thread
     *
     * @return RawResponse object contains all data from response or error data if error occurs
     */
    public abstract RawResponse execute();

    /**
     * Do serialization here
     *
     * @param gson
     */
    public void runRequestPreProcessor(Gson gson) throws RequestPreExecuteException {
        try {
            onPreExecute(gson);
        } catch (Exception ex) {
            throw new RequestPreExecuteException(ex);
        }
    }

    /**
     * Method for overwrite the raw json data
     */
    private final void runResponsePreProcessor() throws RequestPostExecuteException {
        try {
            String preprocessedJson = onPostExecute(rawResponse.getRawResponse());
            rawResponse.setRawResponse(preprocessedJson);
        } catch (Exception ex) {
            throw new RequestPostExecuteException(ex);
        }
    }

    public RawResponse getRawResponse() {
        return rawResponse;
    }

    public void setRawResponse(RawResponse rawResponse) {
        this.rawResponse = rawResponse;
    }

    public T getResponseObject() {
        return responseObject;
    }

    public U getErrorResponseObject() {
        return errorResponseObject;
    }

    // -------------------------------------------------------------------------------------
    // --- Context functions ---
    // -------------------------------------------------------------------------------------

    /**
     * Resets the response state of the request
     */
    public final void initRequest() {
        // Clears only the results of a previous run. Headers, params and body settings are kept,
        // so the instance can be executed again.
        rawResponse = null;
        responseObject = null;
        errorResponseObject = null;
    }

    /**
     * Processes the Successful Response in normal case
     */
    public final void processResponse(Gson gson, ICacheManager cacheManager) {
        // Never throws. Failures are recorded as error codes on rawResponse, which must already be
        // set. The cache is written only after a successful parse. If the cache write fails,
        // responseObject stays set and the code becomes ERROR_INVALID_RESPONSE.
        try {
            runResponsePreProcessor();
            responseObject = RestSerializationHelper.fromJson(gson, rawResponse.getRawResponse(), responseClass);
            if (isCacheEnabled()) {
                cacheManager.set(getCacheKeyName(), responseObject);
            }
        } catch (RequestPostExecuteException e) {
            e.printStackTrace();
            rawResponse.setErrorCode(ResponseErrorCode.ERROR_RESPPREPROCESSOR_EXCEPTION);
        } catch (Exception e) {
            e.printStackTrace();
            rawResponse.setErrorCode(ResponseErrorCode.ERROR_INVALID_RESPONSE);
        }
    }

    /**
     * Sets the error code and exception on the raw response, creating it if needed
     */
    public final void setErrorResponse(ResponseErrorCode errorCode, String msg, Exception ex) {
        if (rawResponse == null) {
            rawResponse = new RawResponse();
        }
        rawResponse.setErrorCode(errorCode);
        rawResponse.setException(ex, msg);
    }

    /**
     * On failure, responseObject keeps its previous value and an error code is set on rawResponse,
     * which must already exist. Exceptions other than the three cache exceptions propagate.
     */
    public final void loadFromCache(ICacheManager cacheManager) {
        try {
            responseObject = cacheManager.get(getCacheKeyName(), responseClass);

        } catch (KeyNotFoundException e) {
            e.printStackTrace();
            rawResponse.setErrorCode(ResponseErrorCode.ERROR_CACHE_KEY_NOT_FOUND);
        } catch (DiskException e) {
            e.printStackTrace();
            rawResponse.setErrorCode(ResponseErrorCode.ERROR_CACHE_DISK);
        } catch (JsonException e) {
            e.printStackTrace();
            rawResponse.setErrorCode(ResponseErrorCode.ERROR_CACHE_JSON);
        }
    }

    /**
     * Processes the error response of the server
     */
    public final void processErrorResponse(Gson gson) {
        // Mirrors processResponse, but uses error-specific codes, so callers can tell a bad error
        // body from a bad success body.
        try {
            runResponsePreProcessor();
            errorResponseObject = RestSerializationHelper.fromJson(gson, this.getRawResponse().getRawResponse(), errorResponseClass);
        } catch (RequestPostExecuteException e) {
            e.printStackTrace();
            this.getRawResponse().setErrorCode(ResponseErrorCode.ERROR_ERRORMSG_RESPPREPROCESSOR_EXCEPTION);
        } catch (Exception e) {
            e.printStackTrace();
            this.getRawResponse().setErrorCode(ResponseErrorCode.ERROR_INVALID_ERROR_RESPONSE);
        }
    }

    /**
     * Method for relogin
     */
    public final boolean isExecuteWithRelogin() {
        return executeWithRelogin;
    }

    public final void setExecuteWithRelogin(boolean executeWithRelogin) {
        this.executeWithRelogin = executeWithRelogin;
    }

    // -------------------------------------------------------------------------------------

    /**
     * Handler for the onPreExecute event.
     */
    protected void onPreExecute(Gson gson) {
    }

    /**
     * Handler for the onPostExecute event.
     *
     * @param rawJson
     */
    protected String onPostExecute(String rawJson) {
        return rawJson;
    }

    @Override
    public final int hashCode() {
        return super.hashCode();
    }
}
