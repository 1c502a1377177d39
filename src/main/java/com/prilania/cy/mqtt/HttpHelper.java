/*
 * Sends HTTP requests described by a Request holder and parses each reply body as JSON. get moves
 * the params map into a query string and clears it, while post keeps the params and writes them as
 * a JSON body; both set the method and pass through execute0, which builds the URL from host,
 * optional port and path. Response keeps the raw text with its parsed JSONObject and reads the
 * code and msg fields from it. Any failure, including a reply that is not JSON, surfaces as
 * EjuMqttException.
 */
package com.prilania.cy.mqtt;

import android.text.TextUtils;

import com.prilania.cy.mqtt.exception.EjuMqttException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class HttpHelper {

    HttpHelper() {
    }

    /**
     * Changes the passed Request in place: path gains the query, method becomes GET and params is
     * cleared so execute0 writes no body.
     */
    Response get(Request request) throws EjuMqttException {
        StringBuilder builder = new StringBuilder(request.path);
        builder.append("?");
        for (Map.Entry<String, Object> entry : request.params.entrySet()) {
            builder.append(entry.getKey()).append("=").append(entry.getValue());
            builder.append("&");
        }
        // Drops the trailing separator: with params {a=1} the builder holds "path?a=1&" and
        // becomes "path?a=1"; with an empty map only the '?' is removed, leaving the plain path.
        request.path = builder.deleteCharAt(builder.length() - 1).toString();
        request.method = "GET";
        request.params = null;
        return new Response(execute(request));
    }

    Response post(Request request) throws EjuMqttException {
        request.method = "POST";
        return new Response(execute(request));
    }

    private String execute(Request request) throws EjuMqttException {
        return execute0(request);
    }

    /**
     * Every exception, including the IllegalArgumentException for a missing host, is rethrown
     * wrapped in EjuMqttException.
     */
    private String execute0(Request request) throws EjuMqttException {
        try {
            if (request.host == null) throw new IllegalArgumentException("no host");
            String connectUrl = request.host;
            if (!TextUtils.isEmpty(request.port)) {
                connectUrl += (":" + request.port);
            }
            if (!TextUtils.isEmpty(request.path)) {
                connectUrl += request.path;
            }
            URL url = new URL(connectUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(request.method);
            if (request.contentType != null) {
                connection.setRequestProperty("Content-Type", request.contentType);
            }
            if (request.headers != null) {
                for (Map.Entry<String, String> entry : request.headers.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            if (request.params != null) {
                // The params map becomes one JSON object; the body has to be written before
                // getResponseCode, which sends the request.
                JSONObject json = new JSONObject(request.params);
                setConnectionParams(connection, json.toString().getBytes());
            }
            // -1 means the reply could not be read as HTTP; any real status, including 4xx and
            // 5xx, carries on so its body is still read.
            int code = connection.getResponseCode();
            if (-1 == code) {
                throw new IOException("error in connection");
            }

            // The error stream is non-null only for failing statuses, so error bodies come from it
            // and successful bodies from the input stream.
            InputStream is = connection.getErrorStream();
            if (is == null) {
                is = connection.getInputStream();
            }

            int length;
            byte[] buffer = new byte[512];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Copies the body in 512-byte chunks; toString then decodes the bytes with the
            // platform default charset.
            while (-1 != (length = is.read(buffer))) {
                baos.write(buffer, 0, length);
            }
            is.close();
            baos.close();

            return baos.toString();
        } catch (Exception e) {
            throw new EjuMqttException(e);
        }
    }

    private void setConnectionParams(HttpURLConnection connection, byte[] params) throws IOException {
        if (params != null) {
            connection.setDoOutput(true);
            OutputStream os = connection.getOutputStream();
            try {
                os.write(params);
                os.flush();
            } finally {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
    }

    static class Response {
        private String rawResponse;
        private JSONObject data;

        Response(String raw) throws EjuMqttException {
            try {
                rawResponse = raw;
                data = new JSONObject(raw);
            } catch (JSONException e) {
                throw new EjuMqttException(e);
            }
        }

        String getRawResponse() {
            return rawResponse;
        }

        JSONObject getJsonObject() {
            return data;
        }

        /**
         * True only when the JSON holds a code of -1; a missing or non-numeric code counts as not
         * failed.
         */
        boolean isFail() {
            boolean ret = false;
            try {
                ret = (-1 == data.getInt("code"));
            } catch (Exception e) {
                ret = false;
            }
            return ret;
        }

        /**
         * Falls back to the JSON exception's message when msg is absent.
         */
        String getMessage() {
            String ret = null;
            try {
                ret = data.getString("msg");
            } catch (Exception e) {
                ret = e.getMessage();
            }
            return ret;
        }
    }

    /**
     * Holder read by execute0: host is required, while port and path are skipped when empty and
     * contentType, headers and params when null.
     */
    static class Request {
        String host = null;
        String path = null;

        String port = null;
        String method = null;
        String contentType = null;

        Map<String, String> headers = null;
        Map<String, Object> params = null;
    }
}
