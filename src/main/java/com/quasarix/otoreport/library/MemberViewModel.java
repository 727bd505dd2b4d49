package com.quasarix.otoreport.library;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Requests to the app's server on behalf of the signed-in member, and the checks on what it sends.
 */
public class MemberViewModel {

    public boolean isValidJson(String text) {
        try {
            new JSONObject(text);
            return true;
        } catch (JSONException e) {
            return isJsonArray(text);
        }
    }

    public boolean isJsonArray(String text) {
        try {
            new JSONArray(text);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean contains(String list, String item) {
        return list != null && list.contains(item);
    }

    /**
     * Blocking: posts action with its four values, enciphered with the member's key, in the
     * request form of the schedule tasks. Returns the server's answer, or null.
     */
    public JSONObject sendRequest(String idmem, String regId, String action, String value1, String value2, String value3,
                                  String value4, String cellId, String lac, String mcc, String mnc) {
        HashMap<String, String> user = MemberSession.instance.getUserData();
        String key = user.get("kunci");
        HashMap<String, String> postData = new HashMap<>();
        CryptoHelper cipher = new CryptoHelper();
        try {
            postData.put("1001", CryptoHelper.encode(cipher.encrypt(idmem, "")));
            postData.put("1011", CryptoHelper.encode(cipher.encrypt(idmem, key)));
            postData.put("1110", encipher(cipher, user.get("pengirim"), key));
            postData.put("1111", CryptoHelper.encode(cipher.encrypt(regId, "")));
            postData.put("0101", encipher(cipher, value1, key));
            postData.put("0110", encipher(cipher, value2, key));
            postData.put("0111", encipher(cipher, value3, key));
            postData.put("0100", encipher(cipher, value4, key));
            postData.put("2020", encipher(cipher, cellId, ""));
            postData.put("2121", encipher(cipher, lac, ""));
            postData.put("2222", encipher(cipher, mcc, ""));
            postData.put("1212", encipher(cipher, mnc, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        postData.put("D0001", action);
        postData.put("K0101", setting.clientKey);
        postData.put("N0101", setting.clientId);
        postData.put("N0111", setting.clientCode);
        postData.put("V1001", "10");
        postData.put("V1002", "37");
        postData.put("V1003", "1");
        return new ApiClient().post(setting.apiUrl, postData);
    }

    /**
     * Empty values go as they are, as the schedule tasks send them.
     */
    private static String encipher(CryptoHelper cipher, String value, String key) throws Exception {
        return value == null || value.equals("") ? value : CryptoHelper.encode(cipher.encrypt(value, key));
    }
}
