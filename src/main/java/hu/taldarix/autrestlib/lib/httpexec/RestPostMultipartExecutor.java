/*
 * Uploads one file as a multipart form part, then reads the reply into a fresh RawResponse,
 * recording any exception on it rather than throwing.
 */
package hu.taldarix.autrestlib.lib.httpexec;

import hu.taldarix.autrestlib.lib.request.RestPostMultipartRequest;
import hu.taldarix.autrestlib.lib.response.RawResponse;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URL;

public class RestPostMultipartExecutor extends RestExecutor {

    private void uploadData(RestPostMultipartRequest restPostMultipartRequest) throws IOException {
        DataOutputStream dos = null;
        try {
            // POST BODY
            dos = new DataOutputStream(connection.getOutputStream());
            // Attachment name, file name and bytes become the single part written by
            // writeMultipartBytes.
            writeMultipartBytes(dos, restPostMultipartRequest.getAttachmentName(), restPostMultipartRequest.getFileName(), restPostMultipartRequest.getPostContent());
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    // A failed close is only printed, so the reply is still read below.
                    e.printStackTrace();
                }
            }
        }
    }

    public RawResponse doPostMultipart(RestPostMultipartRequest restPostMultipartRequest) {
        // A new response on each call keeps results from an earlier request on this executor out
        // of this one.
        restResponse = new RawResponse();
        try {
            URL url = new URL(restPostMultipartRequest.getUrl());

            createConnection(restPostMultipartRequest, url);

            uploadData(restPostMultipartRequest);

            // RESPONSE HEADERS
            getResponseCodeAndHeaders();

            // RESPONSE BODY
            getResponse();
        } catch (Exception e) {
            setExceptionError(e);
        }
        // Runs after success or a caught exception, so the connection is always disconnected once
        // opened.
        closeConnection();

        return restResponse;
    }
}
