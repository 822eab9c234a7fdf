/*
 * Handles downloads started from an XWalk web view by fetching the file itself and opening it with
 * a viewing app. onDownloadStart records the URL, mimetype and length, then either requests
 * storage permission with code 107 or calls downloadFile. downloadFile reuses a same-size file in
 * Download/zk120, or streams the URL on a new thread with the page's cookie and the app user
 * agent, checks the byte count and deletes the partial file on error. openFile then shows a hint
 * and fires an ACTION_VIEW intent on the UI thread.
 */
package com.zk120.myg.listener;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zk120.myg.constants.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.chromium.base.ContextUtils;
import org.xwalk.core.XWalkCookieManager;
import org.xwalk.core.XWalkDownloadListener;

public class MyXWalkDownloadListener extends XWalkDownloadListener {
    private Activity mActivity;
    /**
     * The last download's parameters, kept so they stay readable through the getters when
     * onDownloadStart asks for permission instead of downloading.
     */
    private String mimetype;
    private long contentLength;
    private String url;


    public long getContentLength() {
        return contentLength;
    }

    public String getMimetype() {
        return mimetype;
    }

    public String getUrl() {
        return url;
    }

    public MyXWalkDownloadListener(Activity context) {
        super(context);
        mActivity = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Log.e("dsa", "onDownloadStart: " + url + "::" + contentDisposition + ":" + mimetype + ":" + contentLength);
        this.url = url;
        this.mimetype = mimetype;
        this.contentLength = contentLength;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            // Activity.requestPermissions exists only from API 23, which the version check
            // guarantees; the answer goes to the activity, not to this listener.
            mActivity.requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 107);
        } else {
            downloadFile(url, mimetype, contentLength);
        }
    }

    public void downloadFile(final String url, final String mimetype, final long contentLength) {
        final int BUFFER_SIZE = 1024;
        final String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "zk120";
        // The name is the text after the last slash, e.g. a/b/report.pdf?x=1 gives report.pdf?x=1;
        // with no slash, lastIndexOf returns -1 and the whole url is used.
        final String fileName = url.substring(url.lastIndexOf("/") + 1);
        final File filePathname = new File(filePath, fileName);
        // A same-size file is opened without downloading again; when the length is unknown (-1) no
        // file length can match, so it always downloads.
        if (filePathname.exists() && filePathname.length() == contentLength) {
            openFile(filePathname, mimetype, "文件所在地址:/Download/zk120");
        } else {
            Toast.makeText(mActivity, "正在下载,请稍等...", Toast.LENGTH_SHORT).show();
            // The cookie is read before the thread starts and sent with the request, so the server
            // sees the same session as the page.
            final String cookie = new XWalkCookieManager().getCookie(url);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        long start = System.currentTimeMillis();
                        Log.i("DOWNLOAD", "startTime=" + start);

                        //下载函数
                        URL myURL = new URL(url);
                        URLConnection conn = myURL.openConnection();
                        conn.setRequestProperty("user-agent", Constants.USER_AGENT);
                        if (!TextUtils.isEmpty(cookie)) {
                            conn.setRequestProperty("Cookie", cookie);
                        }
                        conn.connect();
                        is = conn.getInputStream();
                        //文件大小
                        int fileSize = conn.getContentLength();
                        //根据响应获取文件大小
                        if (fileSize <= 0) throw new RuntimeException("无法获知文件大小 ");
                        if (is == null) throw new RuntimeException("stream is null");
                        File fileDir = new File(filePath);
                        if (!fileDir.exists()) {
                            fileDir.mkdirs();
                        }
                        //把数据存入路径+文件名
                        fos = new FileOutputStream(filePathname);
                        byte buf[] = new byte[BUFFER_SIZE];
                        // Counts written bytes so the total can be compared with the reported
                        // length after the loop, which is why a response without a length was
                        // rejected above.
                        int downLoadFileSize = 0;
                        do {
                            //循环读取
                            int numread = is.read(buf);
                            if (numread == -1) {
                                break;
                            }
                            fos.write(buf, 0, numread);
                            downLoadFileSize += numread;
                        } while (true);

                        Log.i("DOWNLOAD", "download success");
                        Log.i("DOWNLOAD", "totalTime=" + (System.currentTimeMillis() - start));
                        is.close();
                        fos.close();
                        // A body of a different size, e.g. 900 bytes read for a reported 1000,
                        // throws into the catch below, which deletes the file.
                        if (filePathname.exists() && (downLoadFileSize == fileSize)) {
                            openFile(filePathname, mimetype, "文件成功保存到:/Download/zk120");
                        } else {
                            throw new RuntimeException("下载的文件大小不符");
                        }
                    } catch (Exception ex) {
                        Log.e("DOWNLOAD", "error: " + ex.getMessage(), ex);
                        try {
                            if (fos != null) {
                                fos.close();
                                // The file is deleted only when the output stream was opened, so a
                                // failure before that, such as a connection error, leaves any
                                // existing file untouched.
                                filePathname.delete();
                            }
                            if (is != null) is.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Toasts must run on the UI thread, so the failure message is posted there
                        // from the worker thread.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mActivity, "文件下载失败，请检查网络连接", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }).start();
        }
    }

    private void openFile(final File filePathname, final String mimetype, final String hint) {
        // Called from downloadFile directly and from its worker thread, so all UI work is posted
        // with runOnUiThread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, hint, Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri contentUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    contentUri = FileProvider.getUriForFile(mActivity, ContextUtils.getApplicationContext().getPackageName() + ".fileProvider", filePathname);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    contentUri = Uri.fromFile(filePathname);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                Log.e("aaaDOWNLOAD", "bbb：" + contentUri.toString());
                intent.setDataAndType(contentUri, mimetype);
                mActivity.startActivity(intent);
            }
        });
    }
}
