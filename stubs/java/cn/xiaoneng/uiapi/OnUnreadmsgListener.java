// Stand-in for the Xiaoneng (Ntalker) chat SDK: told of the unread chat messages.
package cn.xiaoneng.uiapi;

public interface OnUnreadmsgListener {
    void onUnReadMsg(String settingid, String username, String msgcontent, int messagecount);
}
