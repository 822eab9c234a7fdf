/*
 * Starts an in-app payment requested by page script and reports its outcome. pay adds fixed extra
 * parameters and, for scene 0 or 1, calls the payment SDK's matching async method. The SDK
 * callback posts a PayResultRunnable to the UI thread. That runnable reads the result string: on
 * success it appends cached query parameters to returnUrl and loads it in the web view, and other
 * outcomes show a toast. pay returns true once the request is started or skipped, not when payment
 * completes.
 */
package com.zk120.myg.javascript;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.zk120.myg.Utils.CacheUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

/**
 * Payment 支付
 */
public class PaymentJsInterface {
    private Activity mActivity;
    private XWalkView webView;

    public PaymentJsInterface(Activity activity, XWalkView webView) {
        this.mActivity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public boolean pay(final String billTitle, final int billTotalFee, final String billNum, final int scene,
                       final String returnUrl) {
         /* billTitle 订单标题
         * scene 0 微信
         * 	  1 支付宝
         * returnUrl 支付完成后跳转地址*/
        final Map<String, String> mapOptional = new HashMap<String, String>();
        // Both extra parameters are sent with every request, whichever scene is chosen.
        mapOptional.put("ua_app", "mygp");
        mapOptional.put("app", "mygp");
        // Any scene other than 0 or 1 starts nothing and still returns true.
        if (scene == 0) {
            // The app must be installed and support its pay API before a request is made;
            // otherwise only a toast is shown.
            if (BCPay.isWXAppInstalledAndSupported() && BCPay.isWXPaySupported()) {
                BCPay.getInstance(mActivity).reqWXPaymentAsync(
                        billTitle,// 订单标题
                        billTotalFee, // 订单金额（分）
                        billNum,// 订单流水号
                        mapOptional,// 扩展参数(可以null)
                        new BCCallback() {

                            @Override
                            public void done(final BCResult bcResult) {
                                mActivity.runOnUiThread(new PayResultRunnable(mActivity,webView,bcResult,returnUrl));
                            }

                        }

                );
            } else {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, "您尚未安装微信或者安装的微信版本不支持", Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else if (scene == 1) {
            // Unlike scene 0, no availability check comes before this request, and its result
            // reaches the same PayResultRunnable.
            BCPay.getInstance(mActivity).reqAliPaymentAsync(
                    billTitle, //订单标题
                    billTotalFee,//订单金额(分)
                    billNum,//订单流水号
                    mapOptional,//扩展参数可以null
                    new BCCallback() {

                        @Override
                        public void done(BCResult bcResult) {
                            mActivity.runOnUiThread(new PayResultRunnable(mActivity,webView,bcResult,returnUrl));
                        }

                    }

            );
        }
        return true;
    }

    /**
     * Built once per callback, holding the result and the returnUrl captured from that pay call.
     */
    private class PayResultRunnable implements Runnable {
        private Activity mActivity;
        private XWalkView webView;
        private BCResult bcResult;
        private String returnUrl;
        PayResultRunnable(Activity activity, XWalkView webView, BCResult bcResult, String returnUrl) {
            this.mActivity = activity;
            this.webView = webView;
            this.bcResult = bcResult;
            this.returnUrl = returnUrl;
        }
        @Override
        public void run() {
            // The cast requires the SDK to hand back a BCPayResult for these requests, or it
            // throws ClassCastException.
            BCPayResult bcPayResult = (BCPayResult) bcResult;
            String result = bcPayResult.getResult();
            // Result strings are compared exactly, and anything outside the four cases shows a
            // generic toast.
            switch (result) {
                case "SUCCESS":
                    Toast.makeText(mActivity, "用户支付成功", Toast.LENGTH_LONG).show();
                    // 将缓存的查询参数追加到returnUrl后加载
                    try {
                        Uri.Builder returnUrl_builder = Uri.parse(returnUrl).buildUpon();
                        // Keys come from the cached JSON object "retureUrl_query". With nothing
                        // cached, the default turns returnUrl "/pay/done" into
                        // "/pay/done?success=true&sdk=0".
                        JSONObject jsonObject = new JSONObject(CacheUtil.getString(mActivity, "retureUrl_query", "{\"success\":\"true\",\"sdk\":\"0\"}"));
                        Iterator<String> keys = jsonObject.keys();
                        while(keys.hasNext()){
                            String key = keys.next();
                            // appendQueryParameter encodes each key and value and keeps any query
                            // already in returnUrl.
                            returnUrl_builder.appendQueryParameter(key, jsonObject.getString(key));
                        }
                        webView.loadUrl(returnUrl_builder.toString());
                    } catch (JSONException e) {
                        // Bad cached JSON skips the page load, after the success toast has already
                        // been shown.
                        e.printStackTrace();
                    }
                    break;
                case "CANCEL":
                    Toast.makeText(mActivity, "用户取消支付", Toast.LENGTH_LONG).show();
                    break;
                case "FAIL": // 支付控件返回支付失败
                    String toastMsg = "支付失败, 原因: " + bcPayResult.getErrCode() +
                            " # " + bcPayResult.getErrMsg() +
                            " # " + bcPayResult.getDetailInfo();
                    // The generic message is replaced only for this error code together with a
                    // detail text starting with that prefix.
                    if (bcPayResult.getErrMsg().equals("PAY_FACTOR_NOT_SET") && bcPayResult.getDetailInfo().startsWith("支付宝参数")) {
                        toastMsg = "支付失败：由于支付宝政策原因，故不再提供支付宝支付的测试功能，给您带来的不便，敬请谅解";
                    }
                    // run already executes on the UI thread, so runOnUiThread runs the toast at
                    // once.
                    mActivity.runOnUiThread(new ToastRunnable(mActivity,toastMsg));
                    break;
                case "UNKNOWN":
                    mActivity.runOnUiThread(new ToastRunnable(mActivity,"订单状态未知"));
                    break;
                default:
                    // 返回结果异常
                    mActivity.runOnUiThread(new ToastRunnable(mActivity,"invalid return"));
                    break;
            }

        }
    }
    /**
     * Shows one long toast with the message fixed at construction.
     */
    private class ToastRunnable implements Runnable{
        private Activity mActivity;
        private String toastMsg;
        ToastRunnable(Activity activity,String msg){
            this.toastMsg = msg;
            this.mActivity = activity;
        }
        @Override
        public void run() {
            Toast.makeText(mActivity, toastMsg, Toast.LENGTH_LONG).show();
        }
    }
}
