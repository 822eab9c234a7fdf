/*
 * Launches MainActivity with the home page URL pointed at a local StubSite and waits for loading
 * by draining the main looper around a one-second real sleep. It then prints the page URL and
 * title, the header title, the checked tab, which of a fixed list of views are visible, and the
 * JavaScript interface names. It asserts nothing; it is a way to look at the first screen.
 */
package com.zk120.myg;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zk120.myg.activity.MainActivity;
import com.zk120.myg.constants.Constants;
import com.zk120.myg.site.StubSite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.xwalk.core.XWalkView;

import java.util.TreeSet;

/**
 * The app's start: launches MainActivity against the replacement site and prints what the screen shows
 * once the home page has loaded. Run with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        StubSite site = new StubSite();
        // Set before the activity is built, so that the start-up load goes to the stub site.
        Constants.homepageUrl = site.url();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The looper is idled, then a real sleep lets work on other threads finish, then it is
        // idled again to run what that work posted back.
        ShadowLooper.idleMainLooper();
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        XWalkView webView = activity.findViewById(R.id.webview_id);
        RadioGroup tabs = activity.findViewById(R.id.tabbottom);
        System.out.println("site:          " + site.url());
        System.out.println("page:          " + webView.getUrl() + "  \"" + webView.getTitle() + "\"");
        System.out.println("header title:  \"" + ((TextView) activity.findViewById(R.id.header_title)).getText() + "\"");
        // getResourceEntryName prints the tab's id name, such as "qy", instead of a number; it
        // throws if no tab is checked, since the id is then -1.
        System.out.println("checked tab:   " + activity.getResources().getResourceEntryName(tabs.getCheckedRadioButtonId()));
        StringBuilder visible = new StringBuilder();
        for (int id : new int[]{R.id.gobackid, R.id.logoid, R.id.header_title, R.id.search_ll, R.id.fenlei, R.id.portrait,
                R.id.share_btn, R.id.more_frame, R.id.loading_frame, R.id.progressBarId, R.id.err_msg_id, R.id.tabbottom}) {
            if (activity.findViewById(id).getVisibility() == View.VISIBLE) {
                visible.append(activity.getResources().getResourceEntryName(id)).append(' ');
            }
        }
        System.out.println("visible:       " + visible);
        // The TreeSet sorts the names, so the printed list is the same from run to run.
        System.out.println("js interfaces: " + new TreeSet<>(webView.getJavascriptInterfaces().keySet()));
        site.stop();
    }
}
