/*
 * Robolectric tests for the shop screen (YouzanActivity), which the main screen opens for result
 * after its JavaScript bridge receives shop sign-in data, and for the full-screen photo view.
 * openShop drives that bridge and builds the shop from the started intent. The tests then use the
 * shop's more menu, the browser's share and file hooks, and the share panel's storage permission
 * flow. Each test ends by checking the result that reaches the main screen, a started intent, a
 * dialog or a toast.
 */
package com.zk120.myg;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.youzan.androidsdk.basic.YouzanBrowser;
import com.zk120.myg.activity.PhotoFullscreenActivity;
import com.zk120.myg.activity.YouzanActivity;
import com.zk120.myg.constants.Constants;
import com.zk120.myg.javascript.YouzanJsInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.xiaoneng.uiapi.Ntalker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopTest extends AppHarness {
    /**
     * Set only by openShop, so every test that touches the shop calls it first.
     */
    private YouzanActivity shop;

    private Intent openShop() {
        start();
        // The redirect URL sits under the test site's /youzan/ path; the share test later expects
        // that same URL in the shared text.
        js(YouzanJsInterface.class).getYouzanData("{\"token\":\"t1\",\"cookie_key\":\"yz\",\"cookie_value\":\"v1\",\"redirect_url\":\""
                + site.url() + "/youzan/\"}");
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        // The shop must be started for result with request code 104; the first test passes the
        // result back under this same intent.
        assertEquals(104, opened.requestCode);
        shop = Robolectric.buildActivity(YouzanActivity.class, opened.intent).setup().get();
        // The browser's loadUrl only posts its fetch to the main looper, so settle runs before the
        // shop is used.
        settle();
        return opened.intent;
    }

    private PopupWindow openMoreMenu() {
        shop.findViewById(R.id.more_frame).performClick();
        // Callers look up menu items in this popup's content view, so it must be showing before it
        // is returned.
        PopupWindow menu = shadowOf(shop.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu;
    }

    @Test
    public void theShopsResultChecksItsTabOnTheMainScreen() {
        Intent toShop = openShop();
        // Moving the main screen off its start page first means the final URL assert can pass only
        // if the shop's result reloads it.
        load("/i/");
        openMoreMenu().getContentView().findViewById(R.id.hospital).performClick();
        assertTrue(shop.isFinishing());
        // 0x68 is 104, the request code the shop was opened with.
        assertEquals(0x68, shadowOf(shop).getResultCode());
        // The original intent is passed back so the main activity receives request code 104 and
        // result code 104 together.
        shadowOf(activity).receiveResult(toShop, 0x68, shadowOf(shop).getResultIntent());
        settle();
        assertEquals(R.id.qy, ((RadioGroup) activity.findViewById(R.id.tabbottom)).getCheckedRadioButtonId());
        assertEquals(site.url() + "/?nav=qy", webView.getUrl());
    }

    @Test
    public void theShopsHelpItemOpensTheChat() {
        openShop();
        openMoreMenu().getContentView().findViewById(R.id.help).performClick();
        // The stub's startChat starts an ACTION_CHAT intent from the context it is given; here
        // that start is recorded on the main activity.
        assertEquals(Ntalker.ACTION_CHAT, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void theShopScreenShowsThePageAndAnswersItsEvents() {
        // Set before openShop, so the more menu shows the count "3".
        Constants.messageCount = 3;
        openShop();
        YouzanBrowser browser = shop.findViewById(R.id.view);
        assertEquals("有赞商城", ((TextView) shop.findViewById(R.id.youzan_header_title)).getText().toString());
        assertEquals("3", ((TextView) openMoreMenu().getContentView().findViewById(R.id.message_count)).getText().toString());
        assertTrue(shop.findViewById(R.id.more_text).isShown());
        browser.sharePage();
        Intent shared = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // The title "有赞商城" is followed by the URL with no separator.
        assertEquals("有赞商城" + site.url() + "/youzan/", shared.getStringExtra(Intent.EXTRA_TEXT));
        browser.chooseFile();
        Intent chooser = shadowOf(shop).getNextStartedActivityForResult().intent;
        Uri image = Uri.parse("content://media/external/images/7");
        shadowOf(shop).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, browser.getReceivedFile());
        // Only one URL is in the browser's history, and pageGoBack needs two, so the back button
        // is expected to finish the screen.
        shop.findViewById(R.id.youzan_gobackid).performClick();
        assertTrue(shop.isFinishing());
    }

    @Test
    public void theShopsSharePanelAsksForStorageAndPointsToTheSettings() {
        openShop();
        shop.findViewById(R.id.share_btn).performClick();
        assertTrue(shop.findViewById(R.id.share_shadow).isShown());
        shop.sharePy(null);
        // Request code 108 is what the denial and the later activity result are fed back under.
        assertEquals(108, shadowOf(shop).getLastRequestedPermission().requestCode);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shop.onRequestPermissionsResult(108, storage, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Coming back from request 123 while storage is still denied puts up a new dialog, so the
        // latest dialog changes.
        shop.onActivityResult(123, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowDialog.getLatestDialog() != dialog);
        shadowOf(shop).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shop.onActivityResult(108, Activity.RESULT_CANCELED, null);
        // With storage granted, the share is expected to stop at the install toast, since no
        // WeChat package is installed in the test.
        assertEquals("请安装微信客户端再进行分享！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePhotoViewShowsTheImageAndATapClosesIt() throws Exception {
        start();
        PhotoFullscreenActivity photo = Robolectric.buildActivity(PhotoFullscreenActivity.class,
                new Intent().putExtra("imageUrl", site.url() + "/static/img/logo.png")).setup().get();
        final android.widget.ImageView image = photo.findViewById(R.id.image_photoview);
        // The image arrives over HTTP from the test site, so the test polls until the view shows
        // it.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return image.isShown();
            }
        });
        // The logo the test site serves is 4 pixels wide.
        assertEquals(4, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        image.performClick();
        // Advancing the main looper by 10 ms lets any work posted by the tap run before the
        // finishing check.
        shadowOf(photo.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        assertTrue(photo.isFinishing());
    }
}
