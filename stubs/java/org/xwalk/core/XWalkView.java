// Stand-in for Crosswalk's XWalkView (a web renderer, not served by any registry). No renderer and no
// JavaScript engine: loadUrl fetches the page and the resources it names over HTTP, calling the clients
// as Crosswalk does, keeps cookies, history and title, and holds the objects added with
// addJavascriptInterface so that a caller can play the page's part. evaluateJavascript answers null,
// and a javascript: URL is only kept.
package org.xwalk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import org.chromium.base.ContextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XWalkView extends FrameLayout {
    private static final String USER_AGENT = "Mozilla/5.0 (Linux; Android) Crosswalk stand-in";
    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    private static final Pattern RESOURCE = Pattern.compile("<(?:img|script|link)\\b[^>]*?\\b(?:src|href)=\"([^\"]+)\"", Pattern.CASE_INSENSITIVE);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final XWalkNavigationHistory history = new XWalkNavigationHistory(this);
    private final Map<String, Object> javascriptInterfaces = new HashMap<>();
    private final List<String> scripts = new ArrayList<>();
    private XWalkUIClient uiClient = new XWalkUIClient(this);
    private XWalkResourceClient resourceClient = new XWalkResourceClient(this);
    private XWalkDownloadListener downloadListener;
    private XWalkHitTestResult hitTestResult = new XWalkHitTestResult(XWalkHitTestResult.type.UNKNOWN_TYPE, null);
    private String url;
    private String title;
    private boolean destroyed;

    public XWalkView(Context context) {
        this(context, null);
    }

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ContextUtils.initApplicationContext(context.getApplicationContext());
    }

    public void setUIClient(XWalkUIClient client) {
        uiClient = client;
    }

    public XWalkUIClient getUIClient() {
        return uiClient;
    }

    public void setResourceClient(XWalkResourceClient client) {
        resourceClient = client;
    }

    public void setDownloadListener(XWalkDownloadListener listener) {
        downloadListener = listener;
    }

    public void addJavascriptInterface(Object object, String name) {
        javascriptInterfaces.put(name, object);
    }

    /** The objects the page reaches, by name. */
    public Map<String, Object> getJavascriptInterfaces() {
        return Collections.unmodifiableMap(javascriptInterfaces);
    }

    public void loadUrl(final String target) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                load(target, true);
            }
        });
    }

    /** A link tapped in the page: the resource client may take it over. */
    public void followLink(String target) {
        if (!resourceClient.shouldOverrideUrlLoading(this, target)) {
            loadUrl(target);
        }
    }

    /** The scripts the page was asked to run with loadUrl("javascript:..."), in order. */
    public List<String> getScripts() {
        return scripts;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public XWalkNavigationHistory getNavigationHistory() {
        return history;
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        if (callback != null) {
            callback.onReceiveValue(null);
        }
    }

    /**
     * This stub does nothing here, while Crosswalk clears the view's resource cache, including
     * files on disk when includeDiskFiles is true.
     */
    public void clearCache(boolean includeDiskFiles) {
    }

    /**
     * This stub only sets a flag so that later loads are ignored, while Crosswalk tears the view
     * down and frees its resources.
     */
    public void onDestroy() {
        destroyed = true;
    }

    public XWalkHitTestResult getHitTestResult() {
        return hitTestResult;
    }

    /** What the renderer reports under the finger for the next long press. */
    public void setHitTestResult(XWalkHitTestResult result) {
        hitTestResult = result;
    }

    void load(String target, boolean addToHistory) {
        if (destroyed) {
            return;
        }
        if (target.startsWith("javascript:")) {
            scripts.add(target.substring("javascript:".length()));
            return;
        }
        uiClient.onPageLoadStarted(this, target);
        resourceClient.onProgressChanged(this, 10);
        byte[] body;
        try {
            body = fetch(target, true);
        } catch (IOException e) {
            int code = e instanceof UnknownHostException ? XWalkResourceClient.ERROR_HOST_LOOKUP
                    : e instanceof SocketTimeoutException ? XWalkResourceClient.ERROR_TIMEOUT : XWalkResourceClient.ERROR_CONNECT;
            commit(target, addToHistory); // Crosswalk commits its error page under the failed URL
            resourceClient.onReceivedLoadError(this, code, "net::ERR_FAILED", target);
            uiClient.onPageLoadStopped(this, target, XWalkUIClient.LoadStatus.FAILED);
            return;
        }
        if (body == null) {
            uiClient.onPageLoadStopped(this, target, XWalkUIClient.LoadStatus.CANCELLED);
            return;
        }
        commit(target, addToHistory);
        String html = new String(body);
        Matcher titleMatcher = TITLE.matcher(html);
        title = titleMatcher.find() ? titleMatcher.group(1).trim() : target;
        resourceClient.onProgressChanged(this, 60);
        Matcher resources = RESOURCE.matcher(html);
        while (resources.find()) {
            try {
                fetch(new URL(new URL(target), resources.group(1)).toString(), false);
            } catch (IOException ignored) {
            }
        }
        resourceClient.onProgressChanged(this, 100);
        uiClient.onPageLoadStopped(this, target, XWalkUIClient.LoadStatus.FINISHED);
    }

    /** The page, or its error page, becomes the current one. */
    private void commit(String target, boolean addToHistory) {
        url = target;
        if (addToHistory) {
            history.add(target);
        }
    }

    /** Returns the body, or null when a page was handed to the download listener. */
    private byte[] fetch(String target, boolean page) throws IOException {
        XWalkWebResourceRequest request = new XWalkWebResourceRequest(target, "GET");
        XWalkWebResourceResponse intercepted = resourceClient.shouldInterceptLoadRequest(this, request);
        if (intercepted != null) {
            return intercepted.getData() == null ? new byte[0] : readAll(intercepted.getData());
        }
        XWalkCookieManager cookieManager = new XWalkCookieManager();
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setRequestProperty("User-Agent", USER_AGENT);
        String cookie = cookieManager.getCookie(target);
        if (cookie != null) {
            conn.setRequestProperty("Cookie", cookie);
        }
        int status = conn.getResponseCode();
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
            if (header.getKey() == null) {
                continue;
            }
            if (header.getKey().equalsIgnoreCase("Set-Cookie")) {
                for (String setCookie : header.getValue()) {
                    cookieManager.setCookie(target, setCookie);
                }
            }
            StringBuilder name = new StringBuilder();
            for (String word : header.getKey().toLowerCase().split("-")) {
                name.append(name.length() > 0 ? "-" : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
            headers.put(name.toString(), header.getValue().get(0));
        }
        String contentType = conn.getContentType() == null ? "text/html" : conn.getContentType();
        String mimeType = contentType.split(";")[0].trim();
        String encoding = contentType.contains("charset=") ? contentType.substring(contentType.indexOf("charset=") + 8).trim() : "UTF-8";
        String disposition = conn.getHeaderField("Content-Disposition");
        if (page && disposition != null && disposition.startsWith("attachment")) {
            long length = conn.getContentLengthLong();
            conn.disconnect();
            if (downloadListener != null) {
                downloadListener.onDownloadStart(target, USER_AGENT, disposition, mimeType, length);
            }
            return null;
        }
        InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
        byte[] body = in == null ? new byte[0] : readAll(in);
        XWalkWebResourceResponse received = new XWalkWebResourceResponse(mimeType, encoding, new ByteArrayInputStream(body));
        received.getResponseHeaders().putAll(headers);
        resourceClient.onReceivedResponseHeaders(this, request, received);
        return body;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
