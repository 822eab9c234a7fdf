// Stand-in for Chromium's ContextUtils (it ships inside Crosswalk): the application context, set by XWalkView.
package org.chromium.base;

import android.content.Context;

public class ContextUtils {
    private static Context applicationContext;

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void initApplicationContext(Context context) {
        applicationContext = context;
    }
}
