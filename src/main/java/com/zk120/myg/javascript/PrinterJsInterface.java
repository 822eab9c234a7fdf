/*
 * Lets page JavaScript print HTML markup or a URL through the Android print framework. isSupported
 * gates printing on API 19. print(String) wraps the content and fixed options into a JSONArray;
 * the private print then, on the UI thread, creates an offscreen WebView, attaches a client built
 * from the options and loads the content. When that page finishes loading, the client builds print
 * attributes, submits a PrintJob and starts a thread that polls the job until it is cancelled,
 * completed or failed. The view field holds the offscreen WebView from creation until submission,
 * so initWebView must run before loadContent.
 */
package com.zk120.myg.javascript;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.support.annotation.RequiresApi;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zk120.myg.Utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

/**
 * JsInterface js适配安卓接口类
 * 关键点：名字都一样，类名、接口名、 js的接口名
 */
public class PrinterJsInterface {
    /**
     * Offscreen WebView that renders the content to print; set by initWebView and cleared once the
     * job is submitted.
     */
    private WebView view;
    private XWalkView webView;
    private Activity mActivity;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object; the
     * polling thread sends empty messages to it.
     */
    private Handler mHandler = new Handler();
    /**
     * Title used when the options have no name entry.
     */
    private static final String DEFAULT_DOC_NAME = "unknown";

    public PrinterJsInterface(Activity activity, XWalkView webView) {
        mActivity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public boolean isSupported() {
        //4.4以上才支持版本
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // The toast must be shown on the UI thread because bridge calls come from another
            // thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.toast(mActivity, "\u62b1\u6b49\u60a8\u7684\u624b\u673a\u7cfb\u7edf\u7248\u672c\u4f4e\u4e8e4.4\uff0c\u4e0d\u652f\u6301\u6253\u5370!");
                }
            });
            // false tells the page that printing is unavailable on this device.
            return false;
        }
        return true;
    }

    @JavascriptInterface
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void print(String jsonContent) throws JSONException {
        // Builds the [content, options] array that the private print reads by index.
        JSONArray printContent = new JSONArray();
        printContent.put(jsonContent);
        // print options
        JSONObject printOption = new JSONObject();
        printOption.put("name", "Document.html");
        printOption.put("duplex", false);
        printOption.put("landscape", false);
        // Each single-character substring picks one digit: indices 1, 4, 7 and 10 of "[0, 0, 0,
        // 0]" are all 0, so bounds becomes {0, 0, 0, 0}. Only single-digit values at those
        // positions parse this way.
        String boudsStr = "[0, 0, 0, 0]";
        int[] bounds = new int[]{Integer.parseInt(boudsStr.substring(1, 2)), Integer.parseInt(boudsStr.substring(4, 5)),
                Integer.parseInt(boudsStr.substring(7, 8)), Integer.parseInt(boudsStr.substring(10, 11))};
        printOption.put("bounds",bounds);
        printContent.put(printOption);
        // Overload resolution picks the private JSONArray version because the argument is a
        // JSONArray.
        print(printContent);
    }

    /**
     * Performs a print operation.
     *
     * @param args JSONArray  array containing the HTML content and print options
     */
    private void print(final JSONArray args) {
        // print content, by default, empty HTML page
        //获取打印的内容
        final String content = args.optString(0, "<html></html>");
        // print options
        final JSONObject props = args.optJSONObject(1);
        // From print(String), index 1 is always the options object, so props is non-null here;
        // setWebViewClient dereferences it. WebView creation and loading must happen on the UI
        // thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The client must be attached before loading starts so that onPageFinished fires
                // for this content.
                initWebView(props);
                loadContent(content);
            }
        });
    }

    /*打印*/
    private void initWebView(JSONObject props) {
        // A new WebView is made on each call; a second print before the first page finishes
        // replaces the field.
        view = new WebView(mActivity);
        view.getSettings().setDatabaseEnabled(true);
        setWebViewClient(props);
    }

    /*设置webview回调*/
    private void setWebViewClient(final JSONObject props) {
        //用户设置打印文档标题
        final String docName = props.optString("name", DEFAULT_DOC_NAME);
        final boolean landscape = props.optBoolean("landscape", false);
        final boolean graystyle = props.optBoolean("graystyle", false);
        view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load any navigated URL itself.
                return false; // then it is not handled by default action
            }

            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onPageFinished(WebView webView, String url) {
                // Runs after the content has rendered, so the adapter captures the finished page.
                PrintManager printManager = (PrintManager) mActivity.getSystemService(Context.PRINT_SERVICE);
                PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
                PrintAttributes.Builder attributesBuilder = new PrintAttributes.Builder();
                // Zero minimum margins let the content use the whole sheet.
                PrintAttributes.Margins margins = new PrintAttributes.Margins(0, 0, 0, 0);
                attributesBuilder.setMinMargins(margins);
                int colorMode;
                if (graystyle) {
                    colorMode = PrintAttributes.COLOR_MODE_MONOCHROME;
                } else {
                    colorMode = PrintAttributes.COLOR_MODE_COLOR;
                }
                attributesBuilder.setColorMode(colorMode);
                PrintAttributes.MediaSize mediaSize;
                // The UNKNOWN sizes fix only the orientation and leave the paper size open.
                if (landscape) {
                    mediaSize = PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE;
                } else {
                    mediaSize = PrintAttributes.MediaSize.UNKNOWN_PORTRAIT;
                }
                attributesBuilder.setMediaSize(mediaSize);
                // Submitting opens the system print dialog; the returned job is polled below.
                final PrintJob job = printManager.print(docName, printAdapter, attributesBuilder.build());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Loops until the job reaches a terminal state, sending an empty message
                        // to mHandler on each pass.
                        while (true) {
                            if (job.isCancelled()) {
                                break;
                            }
                            if (job.isCompleted()) {
                                break;
                            }
                            if (job.isFailed()) {
                                break;
                            }
                            mHandler.sendEmptyMessage(0);
                        }
                    }
                }).start();
                // Drops the offscreen view reference once the job has been handed to the print
                // framework.
                view = null;
            }
        });
    }

    /*加载*/
    private void loadContent(String content) {
        // A full URL is loaded directly; anything else is treated as HTML markup.
        if (URLUtil.isValidUrl(content)) {
            view.loadUrl(content);
        } else {
            String baseURL = webView.getUrl();
            // Uses the XWalkView's current page directory as the base so relative links resolve,
            // e.g. a page at .../a/b.html gives .../a/.
            baseURL = baseURL.substring(0, baseURL.lastIndexOf('/') + 1);
            view.loadDataWithBaseURL(baseURL, content, "text/html", "UTF-8", null);
        }
    }
}
