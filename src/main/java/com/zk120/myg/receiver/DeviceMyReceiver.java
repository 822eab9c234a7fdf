/*
 * Declares a device administration receiver that keeps every callback of its base class.
 */
package com.zk120.myg.receiver;

import android.app.admin.DeviceAdminReceiver;

public class DeviceMyReceiver extends DeviceAdminReceiver {
}
