package hu.taldarix.autrestlib.lib.response;

import hu.taldarix.autrestlib.lib.request.RestRequest;

import java.util.List;
import java.util.Map;

/**
 * This class represents a raw response object coming from the REST service.
 * Later it will be processed to the RestResponse that is
 * easier to handle.
 *
 */
public class RawResponse {

    private RestRequest request;

    private boolean reloginNeeded = false;

    /**
     * Exception occured during the response processing
     */
    private Exception exception;
    /**
     * Starts empty, so reading the message needs no null check when setException was never called.
     */
    private String exceptionMsg = "";
    private ResponseErrorCode errorCode = ResponseErrorCode.NO_ERROR;

    private String rawResponse;

    private int statusCode;

    private Map<String, List<String>> responseHeaders;

    /**
     * With this constructor the status code stays 0 and the body and headers stay null until the
     * setters run.
     */
    public RawResponse() {
    }

    /**
     * Constructor to set the fields need for the RestResponse
     *
     * @param statusCode  - response status code from server
     * @param rawResponse - raw response from HTTP response
     * @param responseHeaders - headers of the HTTP response
     */
    public RawResponse(int statusCode, String rawResponse, Map<String, List<String>> responseHeaders) {
        this.rawResponse = rawResponse;
        this.statusCode = statusCode;
        this.responseHeaders = responseHeaders;
    }

    public RawResponse(RestRequest request) {
        this.request = request;
    }

    public RawResponse(RestRequest request, ResponseErrorCode errorCode) {
        this.request = request;
        this.errorCode = errorCode;
    }

    public String getRawResponse() {
        return rawResponse;
    }

    public void setRawResponse(String rawResponse) {
        this.rawResponse = rawResponse;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }

    public void setResponseHeaders(Map<String, List<String>> responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    public void setException(Exception e, String exceptionMsg) {
        this.exception = e;
        this.exceptionMsg = exceptionMsg;
    }

    public Exception getException() {
        return exception;
    }

    public String getExceptionMsg() {
        return exceptionMsg;
    }

    public ResponseErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(ResponseErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Only 200 and 201 pass. Any other code, including 204 or an unset 0, reports an HTTP error.
     * This is independent of errorCode.
     */
    public boolean hasHttpError() {
        return statusCode != 200 && statusCode != 201;
    }

    /**
     * Looks only at errorCode. A 500 status with NO_ERROR returns false here.
     */
    public boolean hasError() {
        return errorCode != ResponseErrorCode.NO_ERROR;
    }

    /**
     * Returns all values of the given header joined with ";", or an empty string if there are none.
     */
    public String getHeaderValue(String headerKey) {
        // Header values are joined with ";" and no trailing separator. For example ["a", "b"]
        // gives "a;b", and a single value is returned as is.
        StringBuilder result = new StringBuilder();
        // Missing headers map or missing key both yield "". The key lookup is an exact map get.
        if (responseHeaders != null) {
            List<String> headerValues = responseHeaders.get(headerKey);
            if (headerValues != null) {
                int count = 0;
                for (String value : headerValues) {
                    result.append(value);
                    count++;
                    if (count < headerValues.size()) {
                        result.append(";");
                    }
                }
            }
        }
        return result.toString();
    }

    // TODO: Implement this
    public String getEtag() {
        return "asda";
    }

    public RestRequest getRequest() {
        return request;
    }

    public void setRequest(RestRequest request) {
        this.request = request;
    }

    public void setReloginNeeded(boolean reloginNeeded) {
        this.reloginNeeded = reloginNeeded;
    }

    public boolean isReloginNeeded() {
        return reloginNeeded;
    }
}
