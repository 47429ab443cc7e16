/*
 * Base for HTTP executors: a subclass opens a connection for a request, optionally writes a body,
 * then reads the status, headers and body into a RawResponse. The connection, the status code and
 * the response object are instance state shared by these steps, so the calls must run in order:
 * createConnection, any upload, getResponseCodeAndHeaders, getResponse, then closeConnection.
 * Subclasses catch failures and record them on the response through setExceptionError instead of
 * throwing.
 */
package hu.taldarix.autrestlib.lib.httpexec;

import hu.taldarix.autrestlib.lib.request.RestHttpMethod;
import hu.taldarix.autrestlib.lib.request.RestRequest;
import hu.taldarix.autrestlib.lib.response.HttpStatusCodes;
import hu.taldarix.autrestlib.lib.response.RawResponse;
import hu.taldarix.autrestlib.lib.response.ResponseErrorCode;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public abstract class RestExecutor {

    /**
     * Set by createConnection; each later step uses it, so none of them can run first.
     */
    protected HttpURLConnection connection;
    /**
     * Filled by getResponseCodeAndHeaders and read by getResponse to choose between the input and
     * error streams.
     */
    protected int responseCode;
    /**
     * Created once per executor, so a second request on the same executor writes into the same
     * object unless a subclass replaces it.
     */
    protected RawResponse restResponse = new RawResponse();

    /**
     * A method which handles both HTTP and HTTPS connections
     */
    private HttpURLConnection openUrlConnection(URL url) throws IOException {
        // A protocol starting with https is cast to HttpsURLConnection and any other to
        // HttpURLConnection, so a non-HTTP URL such as ftp fails here with ClassCastException.
        return (url.getProtocol().startsWith("https")) ? (HttpsURLConnection) url.openConnection() : (HttpURLConnection) url.openConnection();
    }

    /**
     * Creates an http or https connection.
     */
    protected void createConnection(RestRequest restRequest, URL url) throws IOException {
        connection = openUrlConnection(url);

        // A custom socket factory is applied only to HTTPS connections and only when the request
        // supplies one; otherwise the platform default stays.
        if (connection instanceof HttpsURLConnection && restRequest.getSslSocketFactory() != null) {
            HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
            httpsConnection.setSSLSocketFactory(restRequest.getSslSocketFactory());
        }

        RestHttpMethod method = restRequest.getMethodName();

        connection.setRequestMethod(method.toString());

        // Only POST and PUT are opened for output and get a JSON content type; setHeaderParams
        // runs afterwards, so a request header can replace that Content-Type.
        if (method == RestHttpMethod.POST || method == RestHttpMethod.PUT) {
            connection.setDoOutput(true);
            connection.setUseCaches(false);

            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        }


        // HEADERS
        setHeaderParams(restRequest);
        setTimeout(restRequest.getTimeout());
    }

    protected void getResponseCodeAndHeaders() throws IOException {
        // Reading the status sends the request and waits for the reply, so any body must already
        // be written.
        responseCode = connection.getResponseCode();

        restResponse.setStatusCode(connection.getResponseCode());
        restResponse.setResponseHeaders(connection.getHeaderFields());
    }

    protected void getResponse() throws IOException {
        InputStream is = null;
        try {
            // Non-success replies are read from the error stream, so an error body still reaches
            // the response.
            if (HttpStatusCodes.isSuccess(responseCode)) {
                is = connection.getInputStream();
            } else {
                is = connection.getErrorStream();
            }

            // An error status without a body has no error stream, which reads as an empty body.
            String rawContent = (is != null) ? readRawStringResponse(is) : "";
            restResponse.setRawResponse(rawContent);

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // ignore exception on close
                }
            }
        }
    }

    /**
     * Every caught exception is recorded as ERROR_IO with the class name and message joined by " -
     * "; an exception without a message gives "ClassName - null".
     */
    protected void setExceptionError(Exception e) {
        restResponse.setErrorCode(ResponseErrorCode.ERROR_IO);
        restResponse.setException(e, e.getClass().getName() + " - " + e.getMessage());
    }

    protected void setHeaderParams(RestRequest restRequest) {
        // Each pair replaces any earlier value for the same header name, including the
        // Content-Type set above.
        if (!restRequest.getHeaderParams().isEmpty()) {
            Set<Map.Entry<String, String>> set = restRequest.getHeaderParams().entrySet();
            for (Map.Entry<String, String> entry : set) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    protected void setTimeout(int timeOut) {
        // -1 means unset and becomes 10000 ms for both connect and read; other values pass
        // through, and 0 means no timeout for HttpURLConnection.
        if (timeOut == -1) {
            timeOut = 10 * 1000;
        }
        connection.setConnectTimeout(timeOut);
        connection.setReadTimeout(timeOut);
    }

    /**
     * Reads one byte at a time until end of stream, then decodes all bytes with the platform
     * default charset.
     */
    protected String readRawStringResponse(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int b;
        while ((b = is.read()) != -1) {
            bos.write(b);
        }

        return bos.toString();
    }

    /**
     * Writes and flushes but does not close, leaving the stream to the caller.
     */
    protected void writeRawBytes(OutputStream os, byte[] content) throws IOException {
        os.write(content);
        os.flush();
    }

    /**
     * Writes a single part framed by the fixed boundary *****: boundary line, disposition header,
     * blank line, raw content, then the closing boundary, so one call makes one complete body.
     */
    protected void writeMultipartBytes(DataOutputStream dos, String attachmentName, String fileName, byte[] content) throws IOException {
        dos.writeBytes("--" + "*****" + "\r\n");
        dos.writeBytes("Content-Disposition: form-data; name=\"" + attachmentName + "\";filename=\"" + fileName + "\"" + "\r\n");
        dos.writeBytes("\r\n");

        dos.write(content);
        dos.writeBytes("\r\n");
        dos.writeBytes("--" + "*****" + "--\r\n");
        dos.flush();
    }

    /**
     * Does nothing when no connection was opened, as when the URL failed to parse.
     */
    protected void closeConnection() {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
