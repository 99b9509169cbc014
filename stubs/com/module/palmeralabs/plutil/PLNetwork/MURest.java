/*
 * Stand-in for MURest of the PLUtil module (outside code, not served by any registry):
 * a plain HTTP client that returns the answer's body as JSON.
 */
package com.module.palmeralabs.plutil.PLNetwork;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class MURest {

    public static final int GET = 0;

    /**
     * Sends the request with params as query string. Returns the body as JSONObject, or null with
     * error[0] set to the HTTP status, or to -1 when no answer or no JSON came back.
     */
    public static JSONObject callRestJson(String url, HashMap<String, String> params, int method, int[] error) {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                query.append(query.length() == 0 ? "" : "&")
                        .append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url + (url.contains("?") ? "&" : "?") + query).openConnection();
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                error[0] = connection.getResponseCode();
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            }
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            error[0] = -1;
            return null;
        }
    }
}
