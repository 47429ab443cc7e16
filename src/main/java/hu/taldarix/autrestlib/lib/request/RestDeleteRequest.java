package hu.taldarix.autrestlib.lib.request;

import hu.taldarix.autrestlib.lib.httpexec.RestGetExecutor;
import hu.taldarix.autrestlib.lib.response.RawResponse;

/**
 * Base class for all REST DELETE Requests. Parameter description: See {@link RestRequest}
 *
 * @param <T> Type of the response object. If there is no response, or we intend to ignore it
 * consider to use {@link Void} as parameter.
 * @param <U> Type of the response error object in case of server error. If we have no specific
 * error parser consider to use {@link Void} as parameter.
 */
public abstract class RestDeleteRequest<T, U> extends RestGetRequest<T, U> {
    /**
     * Inherits query parameter handling from RestGetRequest and runs through the same GET
     * executor. Only the reported method name differs.
     */
    public RestDeleteRequest(String basePath, String servicePath) {
        super(basePath, servicePath);
    }

    @Override
    public RestHttpMethod getMethodName() {
        return RestHttpMethod.DELETE;
    }

    @Override
    public RawResponse execute() {
        return new RestGetExecutor().doGet(this);
    }
}
