package hu.taldarix.autrestlib.lib.request;

/**
 * Base class for all REST PUT Requests. Parameter description: See {@link RestRequest}
 *
 * @param <T> Type of the response object. If there is no response, or we intend to ignore it
 * consider to use {@link Void} as parameter.
 * @param <U> Type of the response error object in case of server error. If we have no specific
 * error parser consider to use {@link Void} as parameter.
 */
public abstract class RestPutRequest<T, U> extends RestPostRequest<T, U> {
    /**
     * Same body handling and POST executor as RestPostRequest. Only the reported method name
     * differs.
     */
    public RestPutRequest(String basePath, String servicePath) {
        super(basePath, servicePath);
    }

    @Override
    public RestHttpMethod getMethodName() {
        return RestHttpMethod.PUT;
    }
}
