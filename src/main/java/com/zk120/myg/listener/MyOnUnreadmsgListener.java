/*
 * Receives unread-message callbacks from the customer-service library and stores the latest count
 * in a static field that every instance shares. It then asks the hosting MainActivity, on the UI
 * thread, to show the count reported by MessageCountJsInterface.
 */
package com.zk120.myg.listener;

import android.app.Activity;

import cn.xiaoneng.uiapi.OnUnreadmsgListener;

import com.zk120.myg.activity.MainActivity;
import com.zk120.myg.javascript.MessageCountJsInterface;

/**
 * 小能客服未读消息监听
 */
public class MyOnUnreadmsgListener implements OnUnreadmsgListener {
    private static int messageCount;
    private Activity mActivity;

    public MyOnUnreadmsgListener(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onUnReadMsg(String settingid, String username, String msgcontent, final int messagecount) {
        messageCount = messagecount;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((MainActivity) mActivity).setMessageCount(MessageCountJsInterface.getUnreadMsgCount());
            }
        });
    }

    public static void setMessageCount(int count) {
        messageCount = count;
    }

    public static int getMessageCount() {
        return messageCount;
    }
}
