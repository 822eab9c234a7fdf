/*
 * Exposes Umeng social sharing to page JavaScript and to native callers. umShare checks the
 * network and maps the page's numeric target to a SHARE_MEDIA. It then checks that the target
 * client is installed and supported, builds a UMWeb with title, description and thumbnail, and
 * starts the share. Outcomes go back to the page as appShareResponse calls from umShareListener.
 * localUmShare stores the share in pendingShare and either requests storage permission with code
 * 108 or runs it at once; after a grant, permissionAgreeCallback resumes it.
 */
package com.zk120.myg.javascript;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zk120.myg.R;
import com.zk120.myg.Utils.Utils;
import com.zk120.myg.constants.Constants;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

/**
 * JsInterface js适配安卓接口类
 * 关键点：名字都一样，类名、接口名、 js的接口名
 */
public class ShareJsInterface {
    private Activity mActivity;
    private XWalkView webView;

    public ShareJsInterface(Activity activity, XWalkView webView) {
        mActivity = activity;
        this.webView = webView;
    }

    /**
     * 调用友盟分享接口
     *
     * @param shareTitle   分享标题
     * @param desc         分享描述
     * @param link         分享url地址
     * @param picUrl       分享图片地址
     * @param shareAddress 目标平台对应的int 值
     */
    @JavascriptInterface
    public boolean umShare(String shareTitle, String desc, String link, String picUrl, final int shareAddress) {
        //检查网络
        if (!Utils.isNetworkConnected(mActivity)) {
            // Offline: shows a toast and returns false without touching the share SDK.
            Utils.toast(mActivity, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc");
            return false;
        }
        // getPlatform has already shown a toast for an unknown code; the method then returns true
        // without sharing.
        SHARE_MEDIA shareMedia = getPlatform(shareAddress);
        //检测目标平台
        if (shareMedia == null) return true;
        //判断手机是否安装目标平台的客户端
        if (UMShareAPI.get(mActivity).isInstall(mActivity, shareMedia)) {
            //判断手机目标平台的版本支持
            if (UMShareAPI.get(mActivity).isSupport(mActivity, shareMedia)) {
                // An empty link skips the share silently, and the method still returns true.
                if (!Utils.isEmpty(link)) {
                    //创建web
                    UMWeb umWeb = new UMWeb(link);
                    //ShareAction是友盟sdk中进行分享的操作类，它持有当前分享的上下文、要分享的数据和要分享到的目标平台
                    ShareAction shareAction = new ShareAction(mActivity);
                    if (!Utils.isEmpty(shareTitle)) {
                        umWeb.setTitle(shareTitle);
                    }
                    if (!Utils.isEmpty(desc)) {
                        umWeb.setDescription(desc);
                    }
                    //分享图片处理
                    if (!Utils.isEmpty(picUrl)) {
                        // A picture URL becomes a remote thumbnail; otherwise the app icon
                        // drawable is used.
                        UMImage uImage = new UMImage(mActivity, picUrl);
                        umWeb.setThumb(uImage);
                    } else {
                        //本地资源
                        UMImage uImage = new UMImage(mActivity, R.drawable.icon);
                        umWeb.setThumb(uImage);  //本地缩略图
                    }
                    // share() hands off to the target client; its outcome comes back through
                    // umShareListener.
                    shareAction.withMedia(umWeb).setPlatform(shareMedia).setCallback(umShareListener).share();
                    //跳出去了
                    Constants.isThirdActivity = true;
                }
            } else {
                // A client that is installed but unsupported gets an upgrade prompt, and a missing
                // client gets an install prompt below; both name the platform through
                // getPlatformName.
                Utils.toast(mActivity, "\u8bf7\u5148\u5347\u7ea7" + getPlatformName(shareAddress) + "\u5ba2\u6237\u7aef\u518d\u8fdb\u884c\u5206\u4eab\uff01");
            }
        } else {
            Utils.toast(mActivity, "\u8bf7\u5b89\u88c5" + getPlatformName(shareAddress) + "\u5ba2\u6237\u7aef\u518d\u8fdb\u884c\u5206\u4eab\uff01");
        }
        // Returns true on every path except the offline one.
        return true;
    }

    /**
     * Holds at most one share waiting for the permission result; a later localUmShare replaces it.
     */
    private Runnable pendingShare;

    /**
     * 应用内的分享（分享面板、有赞页面），需要存储权限，未授权时申请权限(108)，授权后由permissionAgreeCallback继续分享
     *
     * @param shareType 分享类型，1为长按图片分享，-1为有赞页面分享
     */
    public void localUmShare(final String shareTitle, final String desc, final String link, final String picUrl, final int shareAddress, final int shareType) {
        // Captures the arguments so the share can run after the asynchronous permission dialog.
        pendingShare = new Runnable() {
            @Override
            public void run() {
                umShare(shareTitle, desc, link, picUrl, shareAddress);
            }
        };
        // Runtime permission is needed only on API 23 and up; below that, or when already granted,
        // the share runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The result goes to the activity with request code 108; the share continues only if
            // permissionAgreeCallback is called afterwards.
            mActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 108);
        } else {
            permissionAgreeCallback();
        }
    }

    /**
     * 存储权限获得后，继续等待中的分享
     */
    public void permissionAgreeCallback() {
        if (pendingShare != null) {
            // Clearing the field before running means a pending share runs at most once, even if
            // the callback fires twice.
            Runnable share = pendingShare;
            pendingShare = null;
            share.run();
        }
    }

    //友盟分享监听
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            // The favorites target gets its own toast and no page callback.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mActivity, "\u6536\u85cf\u6210\u529f\u5566", Toast.LENGTH_SHORT).show();
            } else {
                // Codes reported to the page: 0 for success, 1 for cancel, 2 for error.
                if (webView != null) webView.loadUrl("javascript:appShareResponse(0)");
                Toast.makeText(mActivity, "\u5206\u4eab\u6210\u529f\u5566", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.d("throw", "throw:" + "onError");
            if (webView != null) webView.loadUrl("javascript:appShareResponse(2)");
            Toast.makeText(mActivity, "\u5206\u4eab\u5931\u8d25\u5566", Toast.LENGTH_SHORT).show();
            // The throwable may be null, so its message is logged only when present.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (webView != null) webView.loadUrl("javascript:appShareResponse(1)");
            Toast.makeText(mActivity, "\u5206\u4eab\u53d6\u6d88\u4e86", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 获取目标平台
     *
     * @param shareAddress 目标平台对应的int 值
     */
    private SHARE_MEDIA getPlatform(int shareAddress) {
        // Unmapped codes return null after a toast, e.g. 3 has no case.
        SHARE_MEDIA mplatform = null;
        switch (shareAddress) {
            case 0:
                //新浪微博
                mplatform = SHARE_MEDIA.SINA;
                break;
            case 1:
                mplatform = SHARE_MEDIA.WEIXIN;
                break;
            case 2:
                mplatform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case 4:
                mplatform = SHARE_MEDIA.QQ;
                break;
            case 5:
                mplatform = SHARE_MEDIA.QZONE;
                break;
            default:
                Toast.makeText(mActivity, "\u8be5\u7248\u672c\u4e0d\u652f\u6301\u6240\u9009\u5e73\u53f0\u5206\u4eab\uff01", Toast.LENGTH_SHORT).show();
                break;
        }
        return mplatform;
    }

    /**
     * 获取目标平台对应的口语化
     *
     * @param shareAddress 目标平台对应的int 值
     */
    private String getPlatformName(int shareAddress) {
        // Codes 1 and 2 share one display name, as do 4 and 5; unknown codes return null after a
        // toast.
        String pName = null;
        switch (shareAddress) {
            case 0:
                //新浪微博
                pName = "\u65b0\u6d6a\u5fae\u535a";
                break;
            case 1:
            case 2:
                pName = "\u5fae\u4fe1";
                break;
            case 4:
            case 5:
                pName = "QQ";
                break;
            default:
                Toast.makeText(mActivity, "\u8be5\u7248\u672c\u4e0d\u652f\u6301\u6240\u9009\u5e73\u53f0\u5206\u4eab\uff01", Toast.LENGTH_SHORT).show();
                break;
        }
        return pName;
    }
}
