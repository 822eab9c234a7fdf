/*
 * Logs each download status the file downloader reports, under the tag "dsa". Completion is the
 * one stage with a side effect: it builds a NewWebCacheDao from the held activity and the finished
 * DownloadFileInfo. Failure logs the reason's message, its cause's message and its URL.
 */
package com.zk120.myg.listener;

import android.app.Activity;
import android.util.Log;

import com.zk120.myg.db.NewWebCacheDao;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

/**
 * Each callback receives the DownloadFileInfo of the task whose status changed; all but completion
 * and failure only log its toString().
 */
public class MyOnFileDownloadStatusListener implements OnFileDownloadStatusListener {
    /**
     * Held only to pass to NewWebCacheDao when a download completes.
     */
    private Activity mActivity;

    public MyOnFileDownloadStatusListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
        Log.e("dsa", "onFileDownloadStatusWaiting: " + downloadFileInfo.toString());
    }

    @Override
    public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
        Log.e("dsa", "onFileDownloadStatusPreparing: " + downloadFileInfo.toString());
    }

    @Override
    public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
        Log.e("dsa", "onFileDownloadStatusPrepared: " + downloadFileInfo.toString());
    }

    @Override
    public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
        // The speed and remaining-time arguments are ignored; only the info's text is logged.
        Log.e("dsa", "onFileDownloadStatusDownloading: " + downloadFileInfo.toString());
    }

    @Override
    public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
        Log.e("dsa", "onFileDownloadStatusPaused: " + downloadFileInfo.toString());
    }

    @Override
    public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
        Log.e("dsa", "onFileDownloadStatusCompleted: " + downloadFileInfo.toString());
        // The new object is not kept, so whatever it does must happen in its constructor.
        new NewWebCacheDao(mActivity, downloadFileInfo);
    }

    @Override
    public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason) {
        String failType = failReason.getType();
        // failUrl is taken from the reason, not from the url parameter, and is logged last.
        String failUrl = failReason.getUrl();
        if (FileDownloadStatusFailReason.TYPE_URL_ILLEGAL.equals(failType)) {
            // 下载失败，URL不合法
        } else if (FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL.equals(failType)) {
            // 下载失败，存储空间已满
        } else if (FileDownloadStatusFailReason.TYPE_NETWORK_DENIED.equals(failType)) {
        } else if (FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT.equals(failType)) {
        }
        // 下载失败的原因可能有多种，在failReason中可以获取到
        Throwable failCause = failReason.getCause();
        //失败的原因描述
        String failMsg = failReason.getMessage();
        Log.e("dsa", "onFileDownloadStatusFailed: " + failMsg);
        Log.e("dsa", "onFileDownloadStatusFailed: " + failCause.getMessage());
        Log.e("dsa", "onFileDownloadStatusFailed: " + failUrl);
    }
}
