// Stand-in for Crosswalk's cookie manager: one cookie store per process, kept by host, filled by XWalkView's loads.
package org.xwalk.core;

import android.net.Uri;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class XWalkCookieManager {
    private static final Map<String, Map<String, String>> cookies = new HashMap<>();
    private static boolean acceptCookie = true;

    public void setAcceptCookie(boolean accept) {
        acceptCookie = accept;
    }

    public synchronized String getCookie(String url) {
        Map<String, String> hostCookies = cookies.get(Uri.parse(url).getHost());
        if (hostCookies == null || hostCookies.isEmpty()) {
            return null;
        }
        StringBuilder cookie = new StringBuilder();
        for (Map.Entry<String, String> entry : hostCookies.entrySet()) {
            cookie.append(cookie.length() > 0 ? "; " : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return cookie.toString();
    }

    /** Takes one Set-Cookie header; Max-Age=0 removes the cookie. */
    public synchronized void setCookie(String url, String setCookie) {
        if (!acceptCookie) {
            return;
        }
        // Only the leading name=value pair and a Max-Age=0 are read. Domain, Path, Expires and
        // other Max-Age values are ignored, and cookies are kept per host, unlike Crosswalk, which
        // honours those attributes.
        String[] parts = setCookie.split(";");
        int eq = parts[0].indexOf('=');
        if (eq < 0) {
            return;
        }
        String host = Uri.parse(url).getHost();
        Map<String, String> hostCookies = cookies.get(host);
        if (hostCookies == null) {
            cookies.put(host, hostCookies = new LinkedHashMap<>());
        }
        String name = parts[0].substring(0, eq).trim();
        if (setCookie.toLowerCase().replace(" ", "").contains("max-age=0")) {
            hostCookies.remove(name);
        } else {
            hostCookies.put(name, parts[0].substring(eq + 1).trim());
        }
    }

    public synchronized void removeAllCookie() {
        cookies.clear();
    }
}
