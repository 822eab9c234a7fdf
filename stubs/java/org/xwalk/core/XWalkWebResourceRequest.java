// Stand-in for Crosswalk's resource request: the URL and method of one load.
package org.xwalk.core;

import android.net.Uri;

public class XWalkWebResourceRequest {
    private final Uri url;
    private final String method;

    XWalkWebResourceRequest(String url, String method) {
        this.url = Uri.parse(url);
        this.method = method;
    }

    public Uri getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }
}
