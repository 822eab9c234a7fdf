/*
 * Handles Huawei push callbacks, and only the token callback does any work: it caches the new
 * token and sends a registration request. Message, event and state callbacks either do nothing or
 * defer to the base receiver.
 */
package com.zk120.myg.receiver;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.zk120.myg.Utils.CacheUtil;
import com.zk120.myg.Utils.Utils;
import com.zk120.myg.constants.Constants;

/**
 * 接收华为推送 通知
 */
public class HuaweiPushRevicer extends PushReceiver {

    public static final String TAG = "HuaweiPushRevicer";

    public static String token;

    public static final String ACTION_UPDATEUI = "action.updateUI";

    public HuaweiPushRevicer() {
        super();
    }

    @Override
    public void onToken(Context context, String tokenIn, Bundle extras) {
        System.out.println("tokenIn:"+tokenIn);
        // The token is cached under a fixed key so that other code can read it back from the
        // cache.
        CacheUtil.saveString(context, "HUAWEI_PUSH_TOKEN", tokenIn);
        // Passes the shared Constants.authenticated flag, so this request is sent again each time
        // a token is delivered.
        Utils.sendHuaweiPushRequest(context, Constants.authenticated);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        // Always returns false without reading the message payload.
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
    }
}
