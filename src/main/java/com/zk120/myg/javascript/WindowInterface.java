/*
 * Bridges page script to MainActivity for the recommendation popup. loadRecommendData takes a JSON
 * array of items and downloads each item's image. When an item has summary text, it draws that
 * text onto the image by inflating a layout offscreen; either way it saves the result in the app
 * files directory under a name taken from the image path. After a full pass, the raw JSON is
 * cached and MainActivity.setRecommendData is called, and an unchanged payload skips straight to
 * that call. showWindow asks MainActivity to show the popup.
 */
package com.zk120.myg.javascript;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zk120.myg.R;
import com.zk120.myg.Utils.CacheUtil;
import com.zk120.myg.Utils.Utils;
import com.zk120.myg.activity.MainActivity;
import com.zk120.myg.constants.Constants;
import com.zk120.myg.widget.WeDroidAlignTextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

public class WindowInterface {

    private Activity mActivity;

    public WindowInterface(Activity activity) {

        this.mActivity = activity;
    }


    @JavascriptInterface
    public void loadRecommendData(String data) {
        Log.e("ggg", "loadRecommendData: " + data);

        String recomend_data = CacheUtil.getString(mActivity, "recommend_data", "");
        // The cache key is written only after a full pass over the items, so a match means that
        // pass completed and only the activity is refreshed; this branch requires mActivity to be
        // a MainActivity, unlike the guarded call below.
        if (recomend_data.equals(data)) {
            MainActivity activity = (MainActivity) mActivity;
            activity.setRecommendData();
        } else {
            try {
                JSONArray js = new JSONArray(data);
                for (int i = 0; i < js.length(); i++) {
                    String summary = "";
                    JSONObject jsonObject = (JSONObject) js.get(i);

                    // getString throws when summary is missing; the empty catch leaves summary as
                    // "", which later routes the item to the plain-image branch.
                    try {
                        summary = jsonObject.getString("summary");
                        // The regex matches a literal backslash followed by n, turning escaped
                        // line breaks into real ones; summaries of 60 or more characters are cut
                        // to the first 60, so 75 characters become 60.
                        summary = summary.replaceAll("\\\\n", "\n");
                        if (summary.length() >= 60) {
                            summary = summary.substring(0, 60);
                        }
                        Log.e(ContentValues.TAG, "loadRecommendData: " + summary);
                    } catch (Exception e) {

                    }
                    // Exceptions from a single item are swallowed, and the loop moves on to the
                    // next item.
                    try {
                        String img = jsonObject.getString("img");
                        String imgNamme = img;
                        // The name keeps the leading slash: "upload/a/b.png" gives "/b.png", which
                        // is then appended to the files directory path.
                        if (img.contains("/")) {
                            imgNamme = img.substring(img.lastIndexOf("/"));
                        }

                        // Any failed download or save returns from the whole method, so
                        // recommend_data is not updated, and the next call with the same payload
                        // redoes every item.
                        if (TextUtils.isEmpty(summary)) {
                            boolean bitmapFromRemote = Utils.saveBitmapFromRemote(Constants.homepageUrl + img, mActivity.getFilesDir() + "", imgNamme);
                            if (!bitmapFromRemote) return;
                        } else {
                            Bitmap bitmapFromRemote = Utils.getBitmapFromRemote(Constants.homepageUrl + img);
                            if (bitmapFromRemote == null) {
                                Log.e(ContentValues.TAG, "loadRecommendData:空 ");
                                return;
                            }
                            Bitmap bp = initBitmap(bitmapFromRemote, summary);
                            if (Utils.saveBitmapToCard(bp, mActivity.getFilesDir() + "", imgNamme) == null) return;
                        }
                    } catch (Exception e) {

                    }

                }
                // Reached only after the loop finishes without an early return, which is what
                // makes the equality check at the top meaningful.
                CacheUtil.saveString(mActivity, "recommend_data", data);
                if (mActivity instanceof MainActivity) {
                    MainActivity activity = (MainActivity) mActivity;
                    activity.setRecommendData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds the overlay image from the webview_popwindow layout without attaching it to a window,
     * then renders its bitmap_recommend frame.
     */
    private Bitmap initBitmap(Bitmap bitmapFromRemote, String summary) {
        View inflate = mActivity.getLayoutInflater().inflate(R.layout.webview_popwindow, null);
        FrameLayout bitmap_recommend = inflate.findViewById(R.id.bitmap_recommend);
        ImageView recommend_bg = inflate.findViewById(R.id.recommend_bg);
        recommend_bg.setImageBitmap(bitmapFromRemote);
        WeDroidAlignTextView recommend_textView = inflate.findViewById(R.id.recommend_textView);
        // Text size falls as density rises, keeping pixel size near 33 at font scale 1: 22 at
        // density 1.5, 16.5 at 2.0, 11 at 3.0; the third condition covers exactly the remaining
        // range.
        if (mActivity.getResources().getDisplayMetrics().density < 1.9) {
            Log.e(ContentValues.TAG, "initBitmap: 1.0:" + mActivity.getResources().getDisplayMetrics().density);
            recommend_textView.setTextSize(22);
        } else if (mActivity.getResources().getDisplayMetrics().density >= 2.9) {
            Log.e(ContentValues.TAG, "initBitmap: 1.0:" + mActivity.getResources().getDisplayMetrics().density);
            recommend_textView.setTextSize(11);
        } else if (mActivity.getResources().getDisplayMetrics().density >= 1.9 && mActivity.getResources().getDisplayMetrics().density < 2.9) {
            Log.e(ContentValues.TAG, "initBitmap: 1.0:" + mActivity.getResources().getDisplayMetrics().density);
            recommend_textView.setTextSize(16.5f);
        }
        recommend_textView.setMaxEms(7);
        recommend_textView.setMaxLines(6);
        recommend_textView.setLineSpacing(18, 0.75f);
        recommend_textView.setText(summary);
        return getViewBitmap(bitmap_recommend);
    }

    /**
     * @param addViewContent 需要保存的view
     * @return 绘制该view得到的bitmap
     */
    public Bitmap getViewBitmap(View addViewContent) {
        // UNSPECIFIED lets the detached view take its natural size. layout must follow measure, or
        // getHeight below stays 0, and a zero width or height makes Bitmap.createBitmap throw.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        addViewContent.measure(w, h);
        addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(), addViewContent.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(addViewContent.getMeasuredWidth(),
                addViewContent.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        addViewContent.draw(canvas);
        Log.e(ContentValues.TAG, "getViewBitmap: chenggong");
        return bitmap;
    }


    /**
     * 显示弹窗,JS调安卓方法
     */
    @JavascriptInterface
    public void showWindow() {
        // Casts without checking, so this bridge works only when built with a MainActivity.
        Log.e(ContentValues.TAG, "showWindow: 123456");
        MainActivity activity = (MainActivity) mActivity;

        activity.showWindow();
    }
}
