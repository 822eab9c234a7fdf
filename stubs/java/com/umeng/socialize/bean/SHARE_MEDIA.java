// Stand-in for the Umeng share SDK: the share platforms, each with the package of its app.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA("com.sina.weibo"), WEIXIN("com.tencent.mm"), WEIXIN_CIRCLE("com.tencent.mm"), WEIXIN_FAVORITE("com.tencent.mm"),
    QQ("com.tencent.mobileqq"), QZONE("com.tencent.mobileqq");

    private final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
