package app.home;

import org.json.JSONObject;

/**
 * Listener with separate success and error callbacks taking the same arguments.
 */
public interface JsonEventListener {
    void onSuccess(JSONObject json, String initcode, String param, String action);
    void onError(JSONObject json, String initcode, String param, String action);
}
