/*
 * Lets page script open a WeChat mini program. The JSON gives the mini program id and path, and a
 * release-type launch request is sent through the IWXAPI created in the constructor.
 */
package com.zk120.myg.javascript;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zk120.myg.Utils.Utils;

import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

public class WXMiniProgramJsInterface {
    private Activity mActivity;
    private final IWXAPI wxAPI;

    public WXMiniProgramJsInterface(Activity mActivity) {
        this.mActivity = mActivity;
        this.wxAPI = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID");
    }

    @JavascriptInterface
    public boolean goToWXMiniProgramObjectCallback(String jsonData) {
        boolean result=false;
        System.out.println("goToWXMiniProgramObjectCallback:"+jsonData);
        try {
            if (!TextUtils.isEmpty(jsonData) && !"undefined".equals(jsonData) && !"null".equals(jsonData)) {
                // If WeChat is not installed, the user gets a toast and false is returned before
                // any JSON is parsed.
                boolean isWeInstalled = UMShareAPI.get(mActivity).isInstall(mActivity, SHARE_MEDIA.WEIXIN);
                if (!isWeInstalled) {
                    Utils.toast(mActivity, "请安装微信客户端，以实现此功能！");
                    return result;
                }
                JSONObject jsonObject = new JSONObject(jsonData);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                // miniID becomes userName; missing keys give empty strings, which are sent as they
                // are.
                req.userName = jsonObject.optString("miniID");
                // 拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
                req.path = jsonObject.optString("path");
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
                wxAPI.sendReq(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        // Reached for a sent request and also for empty, undefined or null input, which skips all
        // work; false is returned only for a missing WeChat client or an exception.
        return true;
    }
}
