/*
 * Copies cached web responses from a downloaded SQLite file into the app's WebCacheDao under a
 * pending cache version. The constructor opens the file, reads the pending version and starts a
 * background thread that runs query. query walks every row of the webcache table and inserts it;
 * only if every insert succeeded does it save that version under the version key and call
 * WebCacheDao.delete with it. Afterwards the download entry is deleted through FileDownloader, a
 * timing dialog may be shown on the UI thread, and the database is closed.
 */
package com.zk120.myg.db;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;

import com.zk120.myg.R;
import com.zk120.myg.Utils.CacheUtil;
import com.zk120.myg.constants.Constants;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;

public class NewWebCacheDao {
    private Activity mActivity;
    private SQLiteDatabase db;
    private final WebCacheDao webCacheDao;
    private final String cacheVersion;
    private DownloadFileInfo downloadFileInfo;

    public NewWebCacheDao(Activity mActivity, DownloadFileInfo downloadFileInfo) {
        this.mActivity = mActivity;
        this.downloadFileInfo = downloadFileInfo;
        // The file is opened on the calling thread; if opening fails, db stays null and the
        // background query returns without doing anything.
        this.db = openDatabases(downloadFileInfo);
        this.webCacheDao = WebCacheDao.getWebCacheDao(mActivity);
        // The version is read once here, so every row copied by this instance is stored under the
        // same value; "0" is used when the key was never saved.
        this.cacheVersion = CacheUtil.getString(mActivity, "cache_version_temp", "0");
        new Thread(new Runnable() {
            @Override
            public void run() {
                query();
            }
        }).start();

    }

    private SQLiteDatabase openDatabases(DownloadFileInfo downloadFileInfo) {
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(downloadFileInfo.getFilePath(), null, SQLiteDatabase.OPEN_READWRITE);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return db;
    }


    public void query() {
        Cursor cursor = null;
        if (db == null || !db.isOpen()) return;
        try {
            cursor = db.query("webcache", new String[]{"url", "mimetype", "encoding", "data"}, null, null, null, null, null);
            // Starts true and is ANDed with each insert result, so a single false insert blocks
            // the version promotion, while an empty table leaves it true.
            boolean isComplete = true;
            while (cursor.moveToNext()) {
                String url = cursor.getString(0);
                String mimetype = cursor.getString(1);
                String encoding = cursor.getString(2);
                byte[] data = cursor.getBlob(3);
                isComplete &= webCacheDao.insert(url, cacheVersion, mimetype, encoding, data);
            }
            System.out.println("cacheVersion:" + cacheVersion);
            if (isComplete) {
                CacheUtil.saveString(mActivity, "version", cacheVersion);
                webCacheDao.delete(cacheVersion);
            }

            // Runs whether or not every insert succeeded; the empty listener ignores both success
            // and failure of the deletion.
            FileDownloader.delete(downloadFileInfo.getUrl(), true, new OnDeleteDownloadFileListener() {
                @Override
                public void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileNeedDelete) {

                }

                @Override
                public void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileDeleted) {

                }

                @Override
                public void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo, DeleteDownloadFileFailReason failReason) {

                }
            });

            if ("123456".equals(mActivity.getResources().getString(R.string.umeng_appkey))) {
                // Posted with runOnUiThread because query runs on the worker thread started by the
                // constructor, and dialogs must be shown from the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Elapsed time is integer milliseconds divided by 1000, so 12500 ms since
                        // Constants.cache_start_time shows as 12 seconds.
                        new AlertDialog.Builder(mActivity).setTitle("缓存成功(" + cacheVersion + ")").setMessage("用时" + (System.currentTimeMillis() - Constants.cache_start_time) / 1000 + "秒").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setCancelable(false).show();
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                    db.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        db.close();
    }

    public void close() {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }
}
