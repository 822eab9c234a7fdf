/*
 * Receives the unread message count from page script and keeps it in a static field for
 * getUnreadMsgCount. It also passes the count to MainActivity.setMessageCount on the UI thread.
 */
package com.zk120.myg.javascript;

import android.app.Activity;
import android.util.Log;

import com.zk120.myg.activity.MainActivity;

import org.xwalk.core.JavascriptInterface;

/**
 * 获取未读消息数量接口对象
 */
public class MessageCountJsInterface {
	private Activity mActivity;
	private static int count;

	public MessageCountJsInterface(Activity activity) {
		this.mActivity = activity;
	}

	/*
	 * 获取未读消息数量，并在主线程中更新显示
	 */
	@JavascriptInterface
	public boolean getMessageCount(final int unReadCount) {
		count = unReadCount;
		Log.e("ddd", "getMessageCount: "+unReadCount);

		// The cast requires the constructor's activity to be a MainActivity, or run throws
		// ClassCastException on the UI thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((MainActivity) mActivity).setMessageCount(unReadCount);
			}
		});

		return false;
	}

	/**
	 * 获取未读消息数量
	 */
	public static int getUnreadMsgCount() {
		return count;
	}
}
