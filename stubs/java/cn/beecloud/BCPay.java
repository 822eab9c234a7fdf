// Stand-in for the BeeCloud payment service (billing, not rebuilt). It takes no money: every payment
// answers unpaid (FAIL) unless a test's own call sets testResult. WeChat pay needs WeChat installed.
package cn.beecloud;

import android.app.ActivityThread;
import android.content.pm.PackageManager;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

import android.content.Context;

import java.util.Map;

public class BCPay {
    /** For tests only: the result the next payments report instead of FAIL. */
    public static String testResult;

    public static BCPay getInstance(Context context) {
        return new BCPay();
    }

    public static boolean isWXAppInstalledAndSupported() {
        try {
            ActivityThread.currentApplication().getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWXPaySupported() {
        return isWXAppInstalledAndSupported();
    }

    public void reqWXPaymentAsync(String billTitle, Integer billTotalFee, String billNum, Map<String, String> optional, BCCallback callback) {
        answer(callback);
    }

    public void reqAliPaymentAsync(String billTitle, Integer billTotalFee, String billNum, Map<String, String> optional, BCCallback callback) {
        answer(callback);
    }

    private static void answer(final BCCallback callback) {
        final String result = testResult;
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.done(result != null ? new BCPayResult(result, 0, "", "")
                        : new BCPayResult("FAIL", -1, "NOT_PAID", "no payment service"));
            }
        }).start();
    }
}
