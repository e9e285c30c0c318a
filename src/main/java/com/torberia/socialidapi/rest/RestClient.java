/*
 * Sends a single HTTP request to a fixed URL and turns the result into a Response holding code,
 * body text and headers. The public verb methods all funnel into request, with GET and DELETE
 * passing a null payload so that no body is written. Success bodies are read as UTF-8 text. A set
 * of known error codes comes back as a Response whose body is the status message instead of being
 * thrown. Each call opens its own connection and disconnects it when done.
 */
package com.torberia.socialidapi.rest;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class RestClient {
    private URL mUrl;

    public RestClient(URL url) {
        mUrl = url;
    }

    public Response get(Map<String, String> headers) throws IOException {
        return request(HttpMethod.GET, null, headers);
    }

    public Response post(Map<String, String> headers, String payload) throws IOException {
        return request(HttpMethod.POST, payload, headers);
    }

    public Response put(Map<String, String> headers, String payload) throws IOException {
        return request(HttpMethod.PUT, payload, headers);
    }

    public Response delete(Map<String, String> headers) throws IOException {
        return request(HttpMethod.DELETE, null, headers);
    }

    /**
     * Takes a non-null header map; each entry is added as a request property before anything is
     * sent.
     */
    private Response request(HttpMethod method, String payload, Map<String, String> headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
        conn.setRequestMethod(method.toString());

        Response response = null;
        try {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.addRequestProperty(header.getKey(), header.getValue());
            }

            if (payload != null) {
                conn.setDoOutput(true);
                // The length comes from the same getBytes() call that writeStream uses, so the
                // declared length matches the bytes written.
                conn.setFixedLengthStreamingMode(payload.getBytes().length);
                writeStream(new DataOutputStream(conn.getOutputStream()), payload);

                int responseCode = conn.getResponseCode();
                // Only sending a payload leads here: integer division sorts codes by hundreds, so
                // a POST answered with 422 gives 4, not 2, and yields Response(422, status
                // message, headers) without reading the body.
                if (responseCode / 100 != 2) {
                    response = new Response(responseCode, conn.getResponseMessage(), conn.getHeaderFields());
                }
            }

            // Reached for GET and DELETE, and for a body request that returned a 2xx code; reading
            // the input stream is what can raise IOException for an error status.
            if(response == null) {
                String body = readStream(new BufferedInputStream(conn.getInputStream()));
                response = new Response(conn.getResponseCode(), body, conn.getHeaderFields());
            }

        } catch (IOException ex) {
            // A GET that gets 404 lands here, finds 404 in the list below and returns it as a
            // Response; an unlisted code such as 409 rethrows the original exception.
            int responseCode = conn.getResponseCode();

            // Known API error codes are returned as a response instead of an exception
            switch (responseCode) {
                case HttpURLConnection.HTTP_BAD_REQUEST:
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                case HttpURLConnection.HTTP_FORBIDDEN:
                case HttpURLConnection.HTTP_NOT_FOUND:
                case 422:
                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                case HttpURLConnection.HTTP_UNAVAILABLE:
                    response = new Response(responseCode, conn.getResponseMessage(), conn.getHeaderFields());
                    break;

                default:
                    throw ex;
            }
        }
        finally {
            // Runs on every path, including the rethrow, so no connection is left open.
            conn.disconnect();
        }

        return response;
    }

    private void writeStream(OutputStream out, String payload) throws IOException {
        DataOutputStream writer = new DataOutputStream(out);

        writer.write(payload.getBytes());
        writer.flush();
        writer.close();
    }

    private String readStream(InputStream in) throws IOException {
        return convert(in);
    }

    /**
     * Reads the stream as UTF-8 in chunks of up to 1024 chars until read returns -1, closing the
     * reader even when a read fails.
     */
    private String convert(InputStream is) throws IOException {
        final char[] buffer = new char[1024];
        StringBuilder out = new StringBuilder();

        Reader in = new InputStreamReader(is, "UTF-8");
        try {
            for (;;) {
                int rsz = in.read(buffer, 0, buffer.length);
                if (rsz < 0)
                    break;
                out.append(buffer, 0, rsz);
            }
        }
        finally {
            in.close();
        }
        return out.toString();
    }
}
