// Stand-in for the Youzan shop SDK's sign-in token (the SDK is not served by any registry).
package com.youzan.androidsdk;

import org.json.JSONException;
import org.json.JSONObject;

public class YouzanToken {
    private final String accessToken;
    private final String cookieKey;
    private final String cookieValue;

    public YouzanToken(JSONObject json) throws JSONException {
        accessToken = json.getString("access_token");
        cookieKey = json.getString("cookie_key");
        cookieValue = json.getString("cookie_value");
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getCookieKey() {
        return cookieKey;
    }

    public String getCookieValue() {
        return cookieValue;
    }
}
