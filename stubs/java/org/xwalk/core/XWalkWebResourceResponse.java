// Stand-in for Crosswalk's resource response: mime type, encoding, headers and data of one load.
package org.xwalk.core;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class XWalkWebResourceResponse {
    private final String mimeType;
    private final String encoding;
    private final InputStream data;
    private final Map<String, String> headers = new HashMap<>();

    XWalkWebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getEncoding() {
        return encoding;
    }

    public InputStream getData() {
        return data;
    }

    public Map<String, String> getResponseHeaders() {
        return headers;
    }
}
