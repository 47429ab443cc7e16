package hu.taldarix.autrestlib.lib.request;

/**
 * Base class for all REST PATCH Requests. Parameter description: See {@link RestRequest}
 *
 * @param <T> Type of the response object. If there is no response, or we intend to ignore it
 * consider to use {@link Void} as parameter.
 * @param <U> Type of the response error object in case of server error. If we have no specific
 * error parser consider to use {@link Void} as parameter.
 */
public abstract class RestPatchRequest<T, U> extends RestPostRequest<T, U> {
    /**
     * Shares the whole body handling, Content-Length and POST executor of RestPostRequest. Only
     * the reported method name differs.
     */
    public RestPatchRequest(String basePath, String servicePath) {
        super(basePath, servicePath);
    }

    @Override
    public RestHttpMethod getMethodName() {
        return RestHttpMethod.PATCH;
    }
}
