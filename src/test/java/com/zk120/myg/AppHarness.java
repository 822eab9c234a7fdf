/*
 * Base for Robolectric tests that run MainActivity against a StubSite. Before each test it points
 * Constants.homepageUrl at the site and resets the static login, cookie, message and share state.
 * It also drops the WebCacheDao singleton, because these statics outlive a single activity. Tests
 * then call start and use settle or await so that posted work and background threads can finish.
 */
package com.zk120.myg;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.zk120.myg.activity.MainActivity;
import com.zk120.myg.constants.Constants;
import com.zk120.myg.db.WebCacheDao;
import com.zk120.myg.listener.MyOnUnreadmsgListener;
import com.zk120.myg.site.StubSite;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowLooper;
import org.xwalk.core.XWalkCookieManager;
import org.xwalk.core.XWalkView;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app on the replacement site; each test starts from a fresh process state. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * Created once and reused by later tests in the same process.
     */
    protected static StubSite site;
    protected MainActivity activity;
    protected XWalkView webView;

    @Before
    public void resetProcess() throws Exception {
        if (site == null) {
            site = new StubSite();
        }
        Constants.homepageUrl = site.url();
        Constants.isLogin = false;
        Constants.authenticated = null;
        Constants.COOKIE = null;
        Constants.WHITELIST = null;
        Constants.article_firstpage_url = null;
        Constants.messageCount = 0;
        Constants.share_shadow_type = 0;
        MyOnUnreadmsgListener.setMessageCount(0);
        new XWalkCookieManager().removeAllCookie();
        // Reaches the private static singleton by its field name, so renaming that field breaks
        // every test. An open instance is closed before the field is nulled, so the next activity
        // does not reuse it.
        Field dao = WebCacheDao.class.getDeclaredField("webCacheDao");
        dao.setAccessible(true);
        if (dao.get(null) != null) {
            ((WebCacheDao) dao.get(null)).close();
        }
        dao.set(null, null);
    }

    protected MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webview_id);
        settle();
        return activity;
    }

    /** Runs the main looper, then again once the app's timers and threads have had time to finish. */
    protected static void settle() {
        ShadowLooper.idleMainLooper();
        try {
            // The sleep gives other threads time to post to the main looper, and the second idle
            // runs what they posted.
            Thread.sleep(400);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Settles until the condition holds, for work on the app's own threads. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // At most 50 rounds, about 20 seconds of sleep. After that the final assert fails the test
        // if the condition still does not hold.
        for (int i = 0; i < 50 && !condition.call(); i++) {
            settle();
        }
        assertTrue(condition.call());
    }

    protected void load(String path) {
        webView.loadUrl(site.url() + path);
        settle();
    }

    /** The interface the page reaches under the class's name. */
    protected <T> T js(Class<T> type) {
        // Mirrors MainActivity's registration under the simple class name; an object of the wrong
        // type throws ClassCastException.
        return type.cast(webView.getJavascriptInterfaces().get(type.getSimpleName()));
    }

    protected static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes Utils.isNetworkConnected report offline.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    protected boolean visible(int id) {
        // INVISIBLE and GONE both count as not visible.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
