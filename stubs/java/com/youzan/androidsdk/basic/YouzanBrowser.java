// Stand-in for the Youzan shop SDK's browser view (the SDK is not served by any registry). No renderer:
// loadUrl fetches the page over HTTP with the synced sign-in cookie, keeps its title and the history,
// and fires the subscribed events; sharePage and chooseFile play the page asking to share or for a file.
package com.youzan.androidsdk.basic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsChooserEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.event.AbsStateEvent;
import com.youzan.androidsdk.event.Event;
import com.youzan.androidsdk.model.goods.GoodsShareModel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YouzanBrowser extends FrameLayout {
    public static final int CHOOSER_REQUEST_CODE = 0x1;
    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Event> events = new ArrayList<>();
    private final List<String> history = new ArrayList<>();
    private YouzanToken token;
    private String title;
    private Uri receivedFile;

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void subscribe(Event event) {
        events.add(event);
    }

    public void sync(YouzanToken token) {
        this.token = token;
    }

    public void loadUrl(final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (token == null) {
                    for (Event event : events) {
                        if (event instanceof AbsAuthEvent) ((AbsAuthEvent) event).call(getContext(), true);
                    }
                }
                history.add(url);
                load(url);
            }
        });
    }

    private void load(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (token != null) {
                conn.setRequestProperty("Cookie", token.getCookieKey() + "=" + token.getCookieValue());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            Matcher matcher = TITLE.matcher(out.toString("UTF-8"));
            title = matcher.find() ? matcher.group(1).trim() : url;
        } catch (Exception e) {
            title = url;
        }
        for (Event event : events) {
            if (event instanceof AbsStateEvent) ((AbsStateEvent) event).call(getContext());
        }
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return history.isEmpty() ? null : history.get(history.size() - 1);
    }

    public boolean pageGoBack() {
        if (history.size() < 2) {
            return false;
        }
        history.remove(history.size() - 1);
        load(getUrl());
        return true;
    }

    public void reload() {
        if (getUrl() != null) {
            load(getUrl());
        }
    }

    public void destroy() {
        events.clear();
    }

    /** The page asks to share itself. */
    public void sharePage() {
        for (Event event : events) {
            if (event instanceof AbsShareEvent) ((AbsShareEvent) event).call(getContext(), new GoodsShareModel(title, title, getUrl()));
        }
    }

    /** The page's file input asks for an image. */
    public void chooseFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        for (Event event : events) {
            if (event instanceof AbsChooserEvent) ((AbsChooserEvent) event).call(getContext(), intent, CHOOSER_REQUEST_CODE);
        }
    }

    /**
     * This only keeps the URI for getReceivedFile; the SDK hands the chosen file to the page's
     * file input.
     */
    public void receiveFile(int requestCode, Intent data) {
        receivedFile = data == null ? null : data.getData();
    }

    /** The file the page was handed last. */
    public Uri getReceivedFile() {
        return receivedFile;
    }
}
