/*
 * Process-wide static fields shared by the whole app: the site address and bookshelf path, the
 * user-agent string, and flags and counters for login, page loading, sharing and customer-service
 * messages. None of them is final, so any class can change a value and every reader sees the
 * change. COOKIE, WHITELIST, authenticated and article_firstpage_url start as null.
 */
package com.zk120.myg.constants;

public class Constants {
    /* 网站地址，启动命令和测试把它指向本机的替代站点 */
    public static String homepageUrl = "http://www.medbook.example";
    public static String bookshelfUrl = "/bookshelf/";
    public static String USER_AGENT = "Mozilla/5.0 (Linux; Android) mygp";
    public static String COOKIE;
    public static String WHITELIST;
    public static String authenticated;
    public static String article_firstpage_url;
    public static String xiaonengUserid = "";
    public static int messageCount = 0;
    public static int share_shadow_type = 0;
    public static boolean isAdvertFinish = true;
    public static boolean isAllowWebControlheaderAndFooter = true;
    public static boolean isLogin = false;
    public static boolean isHavePortrait = false;
    public static boolean isInitCheckUpgrade = false;
    public static boolean isPageLoadStopped = false;
    public static boolean isFirstpageLoadFinish = false;
    public static boolean isThirdActivity = false;
    public static boolean xiaonengIsLogin = false;
}
