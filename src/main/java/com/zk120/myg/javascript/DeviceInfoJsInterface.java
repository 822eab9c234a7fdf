/*
 * Returns to page script a JSON string holding the device id and the UMENG_CHANNEL manifest
 * meta-data value, both read on every call.
 */
package com.zk120.myg.javascript;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.umeng.socialize.utils.DeviceConfig;

import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

public class DeviceInfoJsInterface {
	private Context context;

	public DeviceInfoJsInterface(Context context) {
		this.context = context;
	}

	@JavascriptInterface
	public String getDeviceidAndChannel() {
		JSONObject obj = new JSONObject();
		try {
			String deviceid = DeviceConfig.getDeviceId(context);
			System.out.println("deviceidAndChannel:"+deviceid);
			
			obj.put("deviceid", deviceid);
			PackageManager packageManager = context
					.getPackageManager();
			if (packageManager != null) {
				ApplicationInfo applicationInfo = packageManager
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				if (applicationInfo != null) {
					if (applicationInfo.metaData != null) {
						// String.valueOf turns a missing meta-data key into the text "null"
						// instead of leaving channel out.
						String channel = String
								.valueOf(applicationInfo.metaData
										.get("UMENG_CHANNEL"));
						System.out.println("deviceidAndChannel:"+channel);
						obj.put("channel", channel);
					}
				}
			}
			
		} catch (Exception e) {
			// Keys put before a failure stay, so the result may hold only deviceid, or be {} if
			// the id lookup threw.
			e.printStackTrace();
		}
		return obj.toString();
	}
}
