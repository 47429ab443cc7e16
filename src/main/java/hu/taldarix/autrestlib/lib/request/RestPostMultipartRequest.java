package hu.taldarix.autrestlib.lib.request;

import hu.taldarix.autrestlib.lib.httpexec.RestPostMultipartExecutor;
import hu.taldarix.autrestlib.lib.response.RawResponse;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Base class for REST Multipart POST Requests. Parameter description: See {@link RestRequest}
 *
 * @param <T> Type of the response object. If there is no response, or we intend to ignore it
 * consider to use {@link Void} as parameter.
 * @param <U> Type of the response error object in case of server error. If we have no specific
 * error parser consider to use {@link Void} as parameter.
 */
public abstract class RestPostMultipartRequest<T, U> extends RestRequest<T, U> {
    private HashMap<String, String> postParams = new HashMap<>();
    private String attachmentName;
    private String fileName;
    private byte[] postContent;

    /**
     * The headers set here share one map with addHeaderParam, so a subclass or caller can still
     * replace any of them by name.
     */
    public RestPostMultipartRequest(String basePath, String servicePath, String attachmentName, String fileName, byte[] postContent) {
        super(basePath, servicePath);
        this.attachmentName = attachmentName;
        this.fileName = fileName;
        this.postContent = postContent;

        addHeaderParam("Connection", "Keep-Alive");
        addHeaderParam("Cache-Control", "no-cache");
        addHeaderParam("Content-Type", "multipart/form-data");
    }

    @Override
    public RestHttpMethod getMethodName() {
        return RestHttpMethod.POST;
    }

    /**
     * Values are stored as given, not URL-encoded, unlike GET parameters. A repeated key
     * overwrites. The declared exception is never thrown by this body.
     */
    public RestRequest addPostParam(String paramKey, String paramValue)
            throws UnsupportedEncodingException {
        postParams.put(paramKey, paramValue);
        return this;
    }

    public HashMap<String, String> getPostParams() {
        return postParams;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Returns the array passed to the constructor itself, not a copy.
     */
    public byte[] getPostContent() {
        return postContent;
    }

    @Override
    public RawResponse execute() {
        return new RestPostMultipartExecutor().doPostMultipart(this);
    }
}
