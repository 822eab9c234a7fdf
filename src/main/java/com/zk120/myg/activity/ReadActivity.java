/*
 * Shows a reading page in an XWalkView with text-to-speech. A TTS object reads the page, and two
 * menus report user actions back through onClick: CenterMenu for voice settings and BottomMenu
 * with a timer. The view is also published statically through getWebView. onDestroy tears it down
 * together with the timer and the speech engine.
 */
package com.zk120.myg.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import com.zk120.myg.R;
import com.zk120.myg.Utils.CacheUtil;
import com.zk120.myg.Utils.Utils;
import com.zk120.myg.crosswalk.WebViewResourceClient;
import com.zk120.myg.crosswalk.WebViewUIClient;
import com.zk120.myg.db.WebCacheDao;
import com.zk120.myg.javascript.AccessDataJsInterface;
import com.zk120.myg.javascript.AutoPlayInterface;
import com.zk120.myg.javascript.ReadJsInterface;
import com.zk120.myg.javascript.ShareJsInterface;
import com.zk120.myg.javascript.StatusBarInterface;
import com.zk120.myg.listener.TTS;
import com.zk120.myg.widget.BottomMenu;
import com.zk120.myg.widget.CenterMenu;

import org.xwalk.core.XWalkView;

//阅读页面，带听书
public class ReadActivity extends Activity implements View.OnClickListener {

    /**
     * Static so other classes can reach the current reading view; onDestroy clears it only while
     * it still belongs to this instance.
     */
    private static XWalkView readWebView;
    private TTS tts;
    private BottomMenu bottomMenu;

    public static XWalkView getWebView() {
        return readWebView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);
        int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarId > 0) {
            // The status bar height is stored in dp and truncated, so 72 px at density 3.0 is
            // saved as "24". An id of 0 means the resource is absent, and then nothing is saved.
            CacheUtil.saveString(this, "status_height", String.valueOf((int) (getResources().getDimensionPixelSize(statusBarId)
                    / getResources().getDisplayMetrics().density)));
        }

        readWebView = findViewById(R.id.readwebview);
        // Connectivity is sampled once here, passed to both menus and not rechecked.
        boolean isOnline = Utils.isNetworkConnected(this);
        tts = new TTS(this, readWebView, new CenterMenu(this, this, isOnline));
        bottomMenu = new BottomMenu(this, this, isOnline, tts);
        WebViewUIClient webViewUIClient = new WebViewUIClient(readWebView, this, null);
        webViewUIClient.setTTS(tts);
        readWebView.setUIClient(webViewUIClient);
        readWebView.setResourceClient(new WebViewResourceClient(readWebView, this, WebCacheDao.getWebCacheDao(this)));
        Object[] jsInterfaces = {new ReadJsInterface(this, readWebView), new AccessDataJsInterface(this),
                new StatusBarInterface(this), new AutoPlayInterface(this), new ShareJsInterface(this, readWebView), tts};
        for (Object jsInterface : jsInterfaces) {
            readWebView.addJavascriptInterface(jsInterface, jsInterface.getClass().getSimpleName());
        }
        readWebView.loadUrl(getIntent().getStringExtra("readUrl"));
    }

    /**
     * 听书设置(CenterMenu)和听书菜单(BottomMenu)的操作
     */
    @Override
    public void onClick(View v) {
        // A null view is a signal rather than a click, and it resumes both the timer and reading.
        if (v == null) {
            //点击菜单外或选择定时后继续朗读
            bottomMenu.resumeTimer();
            tts.speak();
            return;
        }
        switch (v.getId()) {
            case R.id.radioGroup:
                // Settings are saved first, and reading then resumes only under the condition
                // below; ok and back return before reaching it.
                CacheUtil.saveString(this, "type", (String) v.getTag());
                break;
            case R.id.speedBar:
                CacheUtil.saveString(this, "speed", String.valueOf(((SeekBar) v).getProgress()));
                break;
            case R.id.ok:
                tts.speak();
                bottomMenu.resumeTimer();
                return;
            case R.id.back:
                bottomMenu.closeTimer();
                return;
            default:
                return;
        }
        //听书菜单(BottomMenu)的语速条先关闭菜单再报告，它在pop_layout中
        if (bottomMenu != null && (bottomMenu.isShowing() || ((View) v.getParent()).getId() == R.id.pop_layout)) {
            bottomMenu.resumeTimer();
            tts.speak();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //朗读时返回键暂停并显示听书菜单
        if (keyCode == KeyEvent.KEYCODE_BACK && tts.isSpeaking()) {
            tts.stop();
            bottomMenu.pauseTimer();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Timer and speech stop before the view is destroyed. The static field is compared so that
        // a newer ReadActivity's view stays published.
        bottomMenu.cancleTimer();
        tts.shutdown();
        XWalkView webView = findViewById(R.id.readwebview);
        webView.onDestroy();
        if (readWebView == webView) {
            readWebView = null;
        }
        super.onDestroy();
    }
}
