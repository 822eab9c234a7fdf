/*
 * Calls the native interfaces that page scripts can reach and checks their return values, toasts
 * and started intents. These cover payment, printing, the app market, the upgrade check, device
 * info, role and refresh tip, and jumps to other apps and mini programs. Several checks turn on
 * whether the com.tencent.mm package is installed, which installWeChat adds with one signature
 * set.
 */
package com.zk120.myg;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebView;

import com.zk120.myg.constants.Constants;
import com.zk120.myg.javascript.ApplicationMarketJsInterface;
import com.zk120.myg.javascript.CheckUpgradeJsInterface;
import com.zk120.myg.javascript.DeviceInfoJsInterface;
import com.zk120.myg.javascript.PaymentJsInterface;
import com.zk120.myg.javascript.PrinterJsInterface;
import com.zk120.myg.javascript.RefreshTipInterface;
import com.zk120.myg.javascript.RoleChangeJsInterface;
import com.zk120.myg.javascript.SkipToThirdAppInterface;
import com.zk120.myg.javascript.WXMiniProgramJsInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

import cn.beecloud.BCPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PageCallsTest extends AppHarness {

    private void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature("00")};
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * Sets the payment library's test answer for one call and returns the latest toast; finally
     * resets the answer to null so later calls see none.
     */
    private String pay(String answer, int scene) {
        BCPay.testResult = answer;
        try {
            js(PaymentJsInterface.class).pay("会员", 100, "no1", scene, site.url() + "/i/");
            settle();
            return ShadowToast.getTextOfLatestToast();
        } finally {
            BCPay.testResult = null;
        }
    }

    @Test
    public void payAnswersUnpaidUnlessPaidAndLoadsTheReturnPageOnSuccess() {
        start();
        // With no answer the failure toast reports -1 and NOT_PAID; scene 0 needs the
        // com.tencent.mm package, so SUCCESS still fails there until it is installed.
        assertEquals("支付失败, 原因: -1 # NOT_PAID # no payment service", pay(null, 1));
        assertEquals("您尚未安装微信或者安装的微信版本不支持", pay("SUCCESS", 0));
        assertEquals("用户取消支付", pay("CANCEL", 1));
        assertEquals("订单状态未知", pay("UNKNOWN", 1));
        installWeChat();
        assertEquals("用户支付成功", pay("SUCCESS", 0));
        // A successful payment loads the return URL with success=true and sdk=0, which matches
        // scene 0.
        assertEquals(site.url() + "/i/?success=true&sdk=0", webView.getUrl());
    }

    @Test
    public void printingIsSupportedAndLoadsTheHtmlOrTheUrlToPrint() throws Exception {
        start();
        PrinterJsInterface printer = js(PrinterJsInterface.class);
        assertTrue(printer.isSupported());
        // isSupported shows no toast.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // The interface keeps its printing WebView in a private field named view, which is read by
        // reflection to see what was loaded into it.
        Field view = PrinterJsInterface.class.getDeclaredField("view");
        view.setAccessible(true);
        // Markup is loaded as data with the site root as base URL, while a URL string is loaded as
        // a URL.
        printer.print("<html><body>处方</body></html>");
        ShadowWebView.LoadDataWithBaseURL html = shadowOf((WebView) view.get(printer)).getLastLoadDataWithBaseURL();
        assertEquals("<html><body>处方</body></html>", html.data);
        assertEquals(site.url() + "/", html.baseUrl);
        printer.print(site.url() + "/i/");
        assertEquals(site.url() + "/i/", shadowOf((WebView) view.get(printer)).getLastLoadedUrl());
    }

    @Test
    public void theMarketLinkOpensTheAppsPage() {
        start();
        js(ApplicationMarketJsInterface.class).goToApplicationMarket("{\"packageName\":\"com.zk120.myg\"}");
        assertEquals(Uri.parse("market://details?id=com.zk120.myg"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void theUpgradeCheckWaitsForTheAdvertThenInitsBuglyOnce() {
        start();
        // Both static flags are reset so the test does not depend on what start() left in them.
        Constants.isInitCheckUpgrade = false;
        Constants.isAdvertFinish = false;
        CheckUpgradeJsInterface upgrade = js(CheckUpgradeJsInterface.class);
        // Before the advert finishes, the check returns true but initialises nothing; once
        // isAdvertFinish is true a call sets isInitCheckUpgrade, and a later call still returns
        // true.
        assertTrue(upgrade.checkUpgrade());
        assertFalse(Constants.isInitCheckUpgrade);
        Constants.isAdvertFinish = true;
        upgrade.checkUpgrade();
        assertTrue(Constants.isInitCheckUpgrade);
        assertTrue(upgrade.checkUpgrade());
    }

    @Test
    public void theDeviceIdAndChannelGoToThePage() throws Exception {
        start();
        // ANDROID_ID is set after start, so the interface has to read it at call time for
        // "device42" to come back.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device42");
        JSONObject info = new JSONObject(js(DeviceInfoJsInterface.class).getDeviceidAndChannel());
        assertEquals("device42", info.getString("deviceid"));
        assertEquals("zk120", info.getString("channel"));
    }

    @Test
    public void roleAndRefreshTipAnswerAsWritten() {
        start();
        // getRole is true for "doctor" and false for an empty role; androidBtnTip returns false
        // for this input.
        assertTrue(js(RoleChangeJsInterface.class).getRole("doctor"));
        assertFalse(js(RoleChangeJsInterface.class).getRole(""));
        assertFalse(js(RefreshTipInterface.class).androidBtnTip("{\"zk\":2}"));
    }

    @Test
    public void anotherAppOpensOnlyWhenOneTakesTheUrl() {
        start();
        // With checkActivities on, starting an activity that nothing resolves throws, so getURL
        // reports false until a resolve entry for the weixin URL is added.
        shadowOf(activity.getApplication()).checkActivities(true);
        SkipToThirdAppInterface skip = js(SkipToThirdAppInterface.class);
        assertFalse(skip.getURL("weixin://dl/business"));
        Intent intent = new Intent().setData(Uri.parse("weixin://dl/business"));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new android.content.pm.ActivityInfo();
        app.activityInfo.packageName = "com.tencent.mm";
        app.activityInfo.name = "Launcher";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, app);
        assertTrue(skip.getURL("weixin://dl/business"));
    }

    @Test
    public void theMiniProgramNeedsWeChat() {
        start();
        WXMiniProgramJsInterface mini = js(WXMiniProgramJsInterface.class);
        // Without the app, the mini program call returns false and shows the install toast.
        assertFalse(mini.goToWXMiniProgramObjectCallback("{\"miniID\":\"gh_1\",\"path\":\"/p\"}"));
        assertEquals("请安装微信客户端，以实现此功能！", ShadowToast.getTextOfLatestToast());
        installWeChat();
        assertTrue(mini.goToWXMiniProgramObjectCallback("{\"miniID\":\"gh_1\",\"path\":\"/p\"}"));
    }
}
