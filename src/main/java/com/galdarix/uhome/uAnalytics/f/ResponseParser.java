package com.galdarix.uhome.uAnalytics.f;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the analytics server's answer: JSON whose retCode "00000" means the event was taken. */
public class ResponseParser {

    public static boolean isSuccess(String response) {
        if (response == null) {
            return false;
        }
        try {
            // A missing retCode reads as "" and counts as a failure, as does an answer that isn't
            // JSON.
            return "00000".equals(new JSONObject(response).optString("retCode"));
        } catch (JSONException e) {
            return false;
        }
    }
}
