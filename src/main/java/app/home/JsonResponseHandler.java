package app.home;

import org.json.JSONObject;

/**
 * Callback receiving a JSON object plus three string values.
 */
public interface JsonResponseHandler {
    void handleResponse(JSONObject obj, String status, String iduser, String msg);
}
