/*
 * Turns the map into a URL-encoded form body, posts it, reads the whole answer as UTF-8 and parses
 * it as a JSON object. Any exception along the way becomes a null result. That covers bad
 * addresses, timeouts, an answer that isn't a JSON object, and error statuses, for which
 * getInputStream throws.
 */
package com.quasarix.otoreport.library;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Form POSTs to the app's server.
 */
public class ApiClient {

    /**
     * Blocking; the answer parsed as a JSON object, or null when the server can't be reached or
     * answers with anything else.
     */
    public JSONObject post(String url, HashMap data) {
        try {
            StringBuilder body = new StringBuilder();
            for (Object item : data.entrySet()) {
                Map.Entry entry = (Map.Entry) item;
                if (body.length() > 0) {
                    body.append('&');
                }
                // Null values go as empty text and both sides are encoded, so a=null and b="x y"
                // give "a=&b=x+y".
                Object value = entry.getValue() == null ? "" : entry.getValue();
                body.append(URLEncoder.encode(entry.getKey().toString(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value.toString(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // The connection may take up to 15 s to open, and each read may then wait up to 30 s.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = conn.getInputStream()) {
                return new JSONObject(readAll(in));
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Also used by FileUploader; it reads until read reports the end of the stream and decodes all
     * the bytes together, so a multi-byte character split across two reads stays intact.
     */
    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
