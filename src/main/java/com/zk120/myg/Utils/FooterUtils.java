/*
 * Turns footer item names and icon names, such as those in a footer configuration, into
 * FooterRadioButtonBean objects that carry a layout, a text color resource and an icon drawable.
 * getFooterRadioButtonBean chooses the layout and text resource from the item name. It calls
 * getFooterRadioButtonImage separately to resolve the icon, so the item name and icon name are not
 * tied together. isIncludeViews accepts exactly the eleven item names that
 * getFooterRadioButtonBean handles, so checking it first means the bean will not come back null.
 */
package com.zk120.myg.Utils;

import com.zk120.myg.R;
import com.zk120.myg.bean.FooterRadioButtonBean;
import com.zk120.myg.bean.ViewsStutasBean;

/**
 * Builds the footer radio buttons from their item and icon names.
 */
public class FooterUtils {

    // Returns null for an unknown item name
    public static FooterRadioButtonBean getFooterRadioButtonBean(String item, int serialNumber, String title, String top_icon, String url_Argument, String footer_button_click_statistics,boolean isUrlJudgeForPath,boolean isAllowWebControlheaderAndFooter,ViewsStutasBean viewsStutas) {
        // The bean stays null when no case matches, and a null item makes the String switch throw
        // NullPointerException.
        FooterRadioButtonBean bean = null;
            switch (item) {
                case "home":
                    // Most items use the default layout and selector_tab_text. The remaining
                    // arguments pass through unchanged, and the icon is resolved only from
                    // top_icon. For example, item "home" with top_icon "icon_myg_home" builds a
                    // home bean that shows selector_tab_hospital.
                    bean = new FooterRadioButtonBean("home", serialNumber, R.layout.radiobutten_default, title, R.drawable.selector_tab_text, getFooterRadioButtonImage(top_icon), url_Argument, footer_button_click_statistics,  isUrlJudgeForPath,isAllowWebControlheaderAndFooter,  viewsStutas);
                    break;
                case "health":
                    bean = new FooterRadioButtonBean("health", serialNumber, R.layout.radiobutten_default, title, R.drawable.selector_tab_text, getFooterRadioButtonImage(top_icon), url_Argument, footer_button_click_statistics,  isUrlJudgeForPath,isAllowWebControlheaderAndFooter,  viewsStutas);
                    break;
                case "gongzuoshi":
                    // This item is the only one that uses the red-point layout.
                    bean = new FooterRadioButtonBean("gongzuoshi", serialNumber, R.layout.radiobutten_red_point, title, R.drawable.selector_tab_text, getFooterRadioButtonImage(top_icon), url_Argument, footer_button_click_statistics,  isUrlJudgeForPath,isAllowWebControlheaderAndFooter,  viewsStutas);
                    break;
                case "fenlei":
                    bean = new FooterRadioButtonBean("fenlei", serialNumber, R.layout.radiobutten_default, title, R.drawable.selector_tab_text, getFooterRadioButtonImage(top_icon), url_Argument, footer_button_click_statistics,  isUrlJudgeForPath,isAllowWebControlheaderAndFooter,  viewsStutas);
                    break;
                case "article":
                    bean = new FooterRadioButtonBean("article", serialNumber, R.layout.radiobutten_default, title, R.drawable.selector_tab_text, getFooterRadioButtonImage(top_icon), url_Argument, footer_button_click_statistics,  isUrlJudgeForPath,isAllowWebControlheaderAndFooter,  viewsStutas);
                    break;
                case "faxian":
                    bean = new FooterRadioButtonBean("faxian", serialNumber, R.layout.radiobutten_default, title, R.drawable.selector_tab_text, getFooterRadioButtonImage(top_icon), url_Argument, footer_button_click_statistics,  isUrlJudgeForPath,isAllowWebControlheaderAndFooter,  viewsStutas);
                    break;
                case "inquiry":
                    bean = new FooterRadioButtonBean("inquiry", serialNumber, R.layout.radiobutten_default, title, R.drawable.selector_tab_text, getFooterRadioButtonImage(top_icon), url_Argument, footer_button_click_statistics,  isUrlJudgeForPath,isAllowWebControlheaderAndFooter,  viewsStutas);
                    break;
                case "youxuan":
                    // Only this item has its own text selector, selector_tab_youxuan_text.
                    bean = new FooterRadioButtonBean("youxuan", serialNumber, R.layout.radiobutten_default, title, R.drawable.selector_tab_youxuan_text, getFooterRadioButtonImage(top_icon), url_Argument, footer_button_click_statistics,  isUrlJudgeForPath,isAllowWebControlheaderAndFooter,  viewsStutas);
                    break;
                case "vip":
                    // The text argument here is a color resource,
                    // R.color.vip_footer_button_textColor, not a drawable selector. Code that
                    // reads this field must accept either kind.
                    bean = new FooterRadioButtonBean("vip", serialNumber, R.layout.radiobutten_vip, title, R.color.vip_footer_button_textColor, getFooterRadioButtonImage(top_icon), url_Argument, footer_button_click_statistics,  isUrlJudgeForPath,isAllowWebControlheaderAndFooter,  viewsStutas);
                    break;
                case "message":
                    // The message item gets its own msg layout. The other arguments are the same
                    // as for the default items.
                    bean = new FooterRadioButtonBean("message", serialNumber, R.layout.radiobutten_msg, title, R.drawable.selector_tab_text, getFooterRadioButtonImage(top_icon), url_Argument, footer_button_click_statistics,  isUrlJudgeForPath,isAllowWebControlheaderAndFooter,  viewsStutas);
                    break;
                case "my":
                    bean = new FooterRadioButtonBean("my", serialNumber, R.layout.radiobutten_default, title, R.drawable.selector_tab_text, getFooterRadioButtonImage(top_icon), url_Argument, footer_button_click_statistics,  isUrlJudgeForPath,isAllowWebControlheaderAndFooter, viewsStutas);
                    break;
            }
        return bean;
    }


    // Returns -1 for an unknown icon name
    public static int getFooterRadioButtonImage(String top_icon) {
        // An unknown icon name keeps -1, and getFooterRadioButtonBean stores that -1 in the bean
        // instead of failing. A null top_icon throws NullPointerException.
        int res = -1;
        switch (top_icon) {
            // Two different icon names lead to two different home drawables. This one maps to
            // selector_tab_home.
            case "icon_zk_home":
                res = R.drawable.selector_tab_home;
                break;
            // This icon name maps to selector_tab_hospital, so the home slot can show either
            // drawable.
            case "icon_myg_home":
                res = R.drawable.selector_tab_hospital;
                break;
            case "icon_health":
                res = R.drawable.selector_tab_health;
                break;
            case "icon_gongzuoshi":
                res = R.drawable.selector_tab_gongzuoshi;
                break;
            case "icon_fenlei":
                res = R.drawable.selector_tab_group;
                break;
            case "icon_article":
                res = R.drawable.selector_tab_article;
                break;
            case "icon_faxian":
                res = R.drawable.selector_tab_faxian;
                break;
            case "icon_inquiry":
                res = R.drawable.selector_tab_inquiry;
                break;
            case "icon_youxuan":
                res = R.drawable.selector_tab_youxuan;
                break;
            case "icon_vip":
                // The vip icon is the drawable vip_checked, not one of the selector_tab_ drawables
                // that the other cases use.
                res = R.drawable.vip_checked;
                break;
            case "icon_message":
                res = R.drawable.selector_tab_message;
                break;
            case "icon_my":
                res = R.drawable.selector_tab_mine;
                break;
        }
        return res;
    }

    // Whether the item name is one of the known footer items
    public static boolean isIncludeViews(String item) {
        // Every branch of the switch below overwrites this initial true.
        boolean b = true;

        // This case list must match the cases in getFooterRadioButtonBean. A name such as "search"
        // returns false here and would get a null bean there. A null item throws
        // NullPointerException.
        switch (item) {
            case "home":
            case "health":
            case "gongzuoshi":
            case "fenlei":
            case "article":
            case "faxian":
            case "inquiry":
            case "youxuan":
            case "vip":
            case "message":
            case "my":
                // Every listed name falls through to this single true branch.
                b = true;
                break;
            default:
                b = false;
                break;
        }
        return b;
    }

}
