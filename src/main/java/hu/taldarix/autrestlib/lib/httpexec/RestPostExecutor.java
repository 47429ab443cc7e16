/*
 * Sends a POST whose body is the request's raw bytes, then reads status, headers and body into the
 * shared RawResponse, recording any exception on it instead of throwing.
 */
package hu.taldarix.autrestlib.lib.httpexec;

import hu.taldarix.autrestlib.lib.request.RestPostRequest;
import hu.taldarix.autrestlib.lib.response.RawResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

public class RestPostExecutor extends RestExecutor {

    private void uploadRequest(RestPostRequest restPostRequest) throws IOException {
        OutputStream os = null;
        try {
            // Getting the output stream needs output enabled on the connection, which
            // createConnection does only for POST and PUT methods.
            os = connection.getOutputStream();
            os.write(restPostRequest.getPostBody());
            os.flush();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // ignore exception on close
                }
            }
        }
    }

    public RawResponse doPost(RestPostRequest restPostRequest) {
        try {
            URL url = new URL(restPostRequest.getUrl());

            createConnection(restPostRequest, url);

            // The body is written before the status is read, since reading the status completes
            // the request.
            uploadRequest(restPostRequest);

            // RESPONSE HEADERS
            getResponseCodeAndHeaders();

            // RESPONSE BODY
            getResponse();
        } catch (Exception ex) {
            setExceptionError(ex);
        }
        // Runs after success or a caught exception, so the connection is released either way.
        closeConnection();

        return restResponse;
    }

}
