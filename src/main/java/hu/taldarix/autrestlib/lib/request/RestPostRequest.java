package hu.taldarix.autrestlib.lib.request;

import com.google.gson.Gson;

import hu.taldarix.autrestlib.lib.exception.RequestPreExecuteException;
import hu.taldarix.autrestlib.lib.httpexec.RestPostExecutor;
import hu.taldarix.autrestlib.lib.response.RawResponse;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class for all REST POST Requests. Parameter description: See {@link RestRequest}
 *
 * @param <T> Type of the response object. If there is no response, or we intend to ignore it
 * consider to use {@link Void} as parameter.
 * @param <U> Type of the response error object in case of server error. If we have no specific
 * error parser consider to use {@link Void} as parameter.
 */
public abstract class RestPostRequest<T, U> extends RestRequest<T, U> {
    private byte[] postBody;

    private String postBodyString = null;
    private String originalPostBodyString = null;

    private Object postBodyObject = null;
    private Object originalPostBodyObject = null;

    private Map<String, String> postBodyForm = null;
    private Map<String, String> originalPostBodyForm = null;

    private boolean originalSaved = false;

    public RestPostRequest(String basePath, String servicePath) {
        super(basePath, servicePath);
    }

    @Override
    public RestHttpMethod getMethodName() {
        return RestHttpMethod.POST;
    }

    /**
     * Only one body kind is allowed. With withForm false, addBodyFormItem can keep adding to an
     * existing form, but a form is still rejected after a string or object body, and vice versa.
     */
    private void checkBody(boolean withForm) {
        if (postBodyObject != null || postBodyString != null || (withForm && postBodyForm != null)) {
            throw new RuntimeException("Body already set in request: " + this.getClass().getSimpleName());
        }
    }

    public void setBody(String body) {
        checkBody(true);
        postBodyString = body;
    }

    public void addBodyFormItem(String name, String value) {
        checkBody(false);
        if (postBodyForm == null) {
            postBodyForm = new HashMap<>();
        }
        postBodyForm.put(name, value);
    }

    public void setBodyObject(Object bodyObject) {
        checkBody(true);
        postBodyObject = bodyObject;
    }

    public byte[] getPostBody() {
        return postBody;
    }

    @Override
    public void runRequestPreProcessor(Gson gson) throws RequestPreExecuteException {

        // The first run saves the body fields, and later runs of the same instance restore them.
        // This undoes field changes from an earlier onPreExecute. The form map is saved by
        // reference, so in-place edits to it still carry over.
        if (!originalSaved) {
            originalPostBodyString = postBodyString;
            originalPostBodyObject = postBodyObject;
            originalPostBodyForm = postBodyForm;
            originalSaved = true;
        } else {
            postBodyString = originalPostBodyString;
            postBodyObject = originalPostBodyObject;
            postBodyForm = originalPostBodyForm;
        }

        super.runRequestPreProcessor(gson);
        // Priority is form, then object, then string; with none set, the body is empty. String
        // bodies use the platform default charset for getBytes.
        if (postBodyForm != null) {
            postBody = processPostBodyForm().getBytes();
        } else if (postBodyObject != null) {
            postBody = gson.toJson(postBodyObject).getBytes();
        } else if (postBodyString != null) {
            postBody = postBodyString.getBytes();
        } else {
            postBody = new byte[]{};
        }
        // Counts bytes, not characters. For example, "é" encoded in UTF-8 gives length 2.
        // Recomputed on every run, so it always matches the current body.
        addHeaderParam("Content-Length", Integer.toString(postBody.length));
    }

    /**
     * Builds k=v pairs joined by &, in HashMap order rather than insertion order. For example,
     * a="x y" becomes a=x+y. Any exception, such as a null key or value, fails the request with a
     * RequestPreExecuteException.
     */
    private String processPostBodyForm() throws RequestPreExecuteException {
        String s;
        try {
            StringBuilder sb = new StringBuilder();
            boolean first = true;
            for (Map.Entry<String, String> entry : postBodyForm.entrySet()) {
                if (!first) {
                    sb.append("&");
                }
                first = false;
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                sb.append("=");
                sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            s = sb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RequestPreExecuteException(ex);
        }
        return s;
    }

    /**
     * No Content-Type is set automatically for any body kind, so form or JSON bodies need this
     * call when the server requires it.
     */
    protected void setContentType(String contentType) {
        addHeaderParam("Content-Type", contentType);
    }

    @Override
    public RawResponse execute() {
        return new RestPostExecutor().doPost(this);
    }
}
