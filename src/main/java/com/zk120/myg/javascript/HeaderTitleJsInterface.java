/*
 * Receives page title updates from script as JSON, shows the title in the MainActivity header and
 * remembers it per URL through CacheUtil.saveWebTitle. When the type field is editMenuPage, it
 * also switches the header into an edit mode: it hides the share, more and back controls and shows
 * two text buttons set to 完成 and 取消.
 */
package com.zk120.myg.javascript;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zk120.myg.R;
import com.zk120.myg.Utils.CacheUtil;
import com.zk120.myg.activity.MainActivity;
import com.zk120.myg.constants.Constants;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

public class HeaderTitleJsInterface {
    private MainActivity mActivity;

    public HeaderTitleJsInterface(MainActivity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Always returns true, including when the input is rejected or the JSON fails to parse,
     * because parsing happens later inside the posted task.
     */
    @JavascriptInterface
    public boolean sendheadertitle(final String jsonData) {
        System.out.println("sendheadertitle:" + jsonData);
        if (!TextUtils.isEmpty(jsonData) && !"undefined".equals(jsonData) && !"null".equals(jsonData)) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonData);
                        String title = jsonObject.optString("title");
                        TextView headerTitle = mActivity.findViewById(R.id.header_title);
                        // The title is shown even when isUrlChange is false; that flag only
                        // controls whether it is cached.
                        headerTitle.setText(title);

                        String curr_url = jsonObject.optString("url");
                        // isUrlChange defaults to true, so a payload without it still saves the
                        // title; type defaults to empty, which never matches editMenuPage.
                        boolean isUrlChanged = jsonObject.optBoolean("isUrlChange", true);

                        String type = jsonObject.optString("type", "");


                        if (isUrlChanged) {
                            // A url without a valid scheme is treated as relative and prefixed
                            // with Constants.homepageUrl, so "/list" is saved as homepageUrl plus
                            // "/list", and an empty url is saved under homepageUrl itself.
                            if (!URLUtil.isValidUrl(curr_url)) {
                                curr_url = Constants.homepageUrl + curr_url;
                            }
                            CacheUtil.saveWebTitle(mActivity, curr_url, title);
                        }
                        if ("editMenuPage".equals(type)) {
                            Log.e("ggg", "run: "+type );
                            // This task already runs on the UI thread, where runOnUiThread
                            // executes the runnable immediately rather than queuing it.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    TextView wancheng = mActivity.findViewById(R.id.wancheng);
                                    TextView quxiao = mActivity.findViewById(R.id.quxiao);
                                    ImageButton imageButton = mActivity.findViewById(R.id.gobackid);
                                    FrameLayout frameLayout = mActivity.findViewById(R.id.more_frame);
                                    ImageButton share_btn = mActivity.findViewById(R.id.share_btn);
                                    share_btn.setVisibility(View.GONE);
                                    frameLayout.setVisibility(View.GONE);
                                    imageButton.setVisibility(View.GONE);
                                    wancheng.setText("完成");
                                    quxiao.setText("取消");
                                    wancheng.setVisibility(View.VISIBLE);
                                    quxiao.setVisibility(View.VISIBLE);

                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return true;
    }
}
