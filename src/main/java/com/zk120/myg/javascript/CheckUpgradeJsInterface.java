/*
 * Called by the page when its first page has loaded. Once the advert flag is set, it runs the
 * upgrade check, or initialises the upgrade SDK instead on the first such call.
 */
package com.zk120.myg.javascript;

import android.content.Context;

import com.tencent.bugly.beta.Beta;
import com.zk120.myg.constants.Constants;

import org.xwalk.core.JavascriptInterface;

public class CheckUpgradeJsInterface {
    private Context context;
    public CheckUpgradeJsInterface(Context context) {
        this.context = context;
    }
    @JavascriptInterface
    public boolean checkUpgrade(){
    	System.out.println("checkUpgrade");
    	if(Constants.isAdvertFinish){
    		if (Constants.isInitCheckUpgrade) {
				Beta.checkUpgrade();
			} else {
				Beta.init(context.getApplicationContext(), false);
				Constants.isInitCheckUpgrade = true;
			}
		}
    	// Set on every call, even when the advert flag is false and no check runs.
    	Constants.isFirstpageLoadFinish = true;
        return true;
    }
}
