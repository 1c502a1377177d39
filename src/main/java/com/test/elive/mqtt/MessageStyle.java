package com.test.elive.mqtt;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * One comment pushed on the room topic, JSON like the comment the app posts:
 * {"text":"...","userData":{"nickname":"<url-encoded name>"}}.
 */
public class MessageStyle {
    private String text;
    private UserData userData;

    public String getText() {
        return text;
    }

    /**
     * Senders URL-encode their nickname; this gives it back readable, or "" when absent.
     */
    public String getNickname() {
        if (userData == null || userData.nickname == null) {
            return "";
        }
        // Decodes with UTF-8, so "Tom%20Lee" becomes "Tom Lee" and "+" becomes a space.
        try {
            return URLDecoder.decode(userData.nickname, "utf-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // A malformed escape such as a lone "%" throws IllegalArgumentException; the raw name
            // is shown then.
            return userData.nickname;
        }
    }

    private static class UserData {
        private String nickname;
    }
}
