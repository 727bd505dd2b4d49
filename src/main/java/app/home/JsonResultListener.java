package app.home;

import org.json.JSONObject;

/**
 * Callback receiving a JSON object plus four string values.
 */
public interface JsonResultListener {
    void onResult(JSONObject json, String initcode, String param, String iduser, String result_code);
}
