package com.prilania.cy.mqtt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sender of a comment; toString gives the JSON that goes out as the comment's userData.
 * The nickname is kept as given (callers URL-encode it).
 */
class EjuMqttUserInfo {
    private final String nickname;
    private final String headImageUrl;

    EjuMqttUserInfo(String nickname, String headImageUrl) {
        this.nickname = nickname;
        this.headImageUrl = headImageUrl;
    }

    @Override
    public String toString() {
        try {
            // org.json drops a key whose value is null, so a null nickname or headImageUrl leaves
            // that key out.
            return new JSONObject().put("nickname", nickname).put("headImageUrl", headImageUrl).toString();
        } catch (JSONException e) {
            // The fallback keeps the output valid JSON.
            return "{}";
        }
    }
}
