/*
 * Static helpers shared by the activities: dp-to-pixel conversion, toasts, a connectivity check,
 * HTTP downloads, writing bytes or bitmaps to files, a background form POST of a push token, and a
 * dialog that sends the user to the app's settings page. loadByteData is the only download path.
 * getBitmapFromRemote and saveBitmapFromRemote build on it, and both file savers end in writeFile.
 * So a failure anywhere in those chains comes back as null or false rather than as an exception.
 */
package com.zk120.myg.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.zk120.myg.constants.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Utils {

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel: with density 2.75,
     * 10 dp gives 27.5 + 0.5 = 28 px.
     */
    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 下载网址的数据，失败时返回null
     */
    public static byte[] loadByteData(String url, String cookie) {
        // Returns null for any status other than 200 and for any exception, such as a 10-second
        // connect or read timeout. The whole body is buffered in memory, and finally disconnects
        // on every path.
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("user-agent", Constants.USER_AGENT);
            if (!TextUtils.isEmpty(cookie)) {
                conn.setRequestProperty("Cookie", cookie);
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    public static Bitmap getBitmapFromRemote(String url) {
        byte[] data = loadByteData(url, null);
        // Null when the download fails, and decodeByteArray also yields null for bytes it cannot
        // decode.
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static boolean saveBitmapFromRemote(String url, String dir, String fileName) {
        byte[] data = loadByteData(url, null);
        // The downloaded bytes are written unchanged, without decoding or re-encoding. The result
        // is true only when both the download and the write succeed.
        return data != null && writeFile(data, dir, fileName) != null;
    }

    /**
     * 保存图片，返回保存的路径，失败时返回null
     */
    public static String saveBitmapToCard(Bitmap bitmap, String dir, String fileName) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The image is re-encoded as JPEG at quality 100 whatever the file name's extension, so
        // any transparency is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return writeFile(out.toByteArray(), dir, fileName);
    }

    private static String writeFile(byte[] data, String dir, String fileName) {
        try {
            File file = new File(dir, fileName);
            // Creates any missing parent directories. If that fails, opening the stream throws and
            // the method returns null. Try-with-resources closes the stream before the absolute
            // path is returned.
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 把华为推送的token和登录用户发给网站
     */
    public static void sendHuaweiPushRequest(Context context, final String authenticated) {
        // The token and path are read on the calling thread, but the POST runs on its own thread.
        // The method therefore returns before the request is sent, and its outcome is only logged.
        final String token = CacheUtil.getString(context, "HUAWEI_PUSH_TOKEN", "");
        final String url = Constants.homepageUrl + CacheUtil.getString(context, "huawei_push_url", "/push/huawei/");
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Both values are form-encoded as UTF-8, and a null user becomes empty: token
                    // "a b" with no user gives token=a+b&user=.
                    String body = "token=" + URLEncoder.encode(token, "UTF-8")
                            + "&user=" + URLEncoder.encode(authenticated == null ? "" : authenticated, "UTF-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.getBytes("UTF-8"));
                    }
                    // Reading the response code completes the exchange; the code itself is
                    // ignored.
                    conn.getResponseCode();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        }).start();
    }

    /**
     * 提示用户去应用设置页开启权限，返回后在onActivityResult中以requestCode处理
     */
    public static AlertDialog showDialogTipUserGoToAppSettting(final Activity activity, String title, String msg, final int requestCode) {
        // The dialog is not cancelable and has only the positive button, so it stays until that
        // button is pressed or the caller dismisses it. The settings page is started for a result,
        // so on return the caller's onActivityResult sees requestCode.
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, requestCode);
                    }
                }).setCancelable(false).show();
    }
}
