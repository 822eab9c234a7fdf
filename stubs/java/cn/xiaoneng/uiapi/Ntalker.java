// Stand-in for the Xiaoneng (Ntalker) chat service SDK, not rebuilt: startChat opens the SDK's chat
// screen by its action, logout ends the session; receiveUnreadMessages plays the service reporting
// unread messages.
package cn.xiaoneng.uiapi;

import android.content.Context;
import android.content.Intent;

public class Ntalker {
    public static final String ACTION_CHAT = "cn.xiaoneng.uiapi.CHAT";
    private static final Ntalker instance = new Ntalker();
    private OnUnreadmsgListener unreadmsgListener;

    public static Ntalker getBaseInstance() {
        return instance;
    }

    public void setOnUnreadmsgListener(OnUnreadmsgListener listener) {
        unreadmsgListener = listener;
    }

    /** The service reports unread chat messages. */
    public void receiveUnreadMessages(String settingid, int count) {
        if (unreadmsgListener != null) {
            unreadmsgListener.onUnReadMsg(settingid, "", "", count);
        }
    }

    public int startChat(Context context, String settingid) {
        context.startActivity(new Intent(ACTION_CHAT).putExtra("settingid", settingid).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return 0;
    }

    public int logout() {
        return 0;
    }
}
