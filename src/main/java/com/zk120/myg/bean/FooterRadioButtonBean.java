/*
 * Holds the settings of one footer radio button: item name, index, layout type, image, title text
 * and colour, a URL argument, a click-handling key, two behaviour flags and a ViewsStutasBean for
 * the header controls. Every value is set by the one constructor and is only read back through
 * getters, since no setters exist, so changing an entry means building a new object.
 */
package com.zk120.myg.bean;

public class FooterRadioButtonBean {
    private String itemName;
    private int index;
    private int layout_type;
    private int radiobutton_image;

    private String titleName;//标题名称
    private int title_color;//标题颜色

    private String url_Argument;//url参数
    private String footer_button_click_statistics;//不同按钮要做的事
    /**
     * The false initializer never survives, because the only constructor always assigns this field
     * from its argument; the same holds for isAllowWebControlheaderAndFooter.
     */
    private boolean isUrlJudgeForPath=false;//是否端加载WebView名称(true),web端加载WebView名称(false)。
    private boolean isAllowWebControlheaderAndFooter=false;//是否允许web控制头部和底部控件是否隐藏

    private ViewsStutasBean viewsStutas;//头部控件的显示状态

    /**
     * Arguments are positional and not in field order: titleName and title_color come before
     * radiobutton_image, and several neighbours share the int or boolean type, so swapping two of
     * them still compiles but stores values in the wrong fields.
     */
    public FooterRadioButtonBean(String itemName, int index, int layout_type, String titleName, int title_color, int radiobutton_image, String url_Argument, String footer_button_click_statistics, boolean isUrlJudgeForPath, boolean isAllowWebControlheaderAndFooter, ViewsStutasBean viewsStutas) {
        this.itemName = itemName;
        this.index = index;
        this.layout_type = layout_type;
        this.radiobutton_image = radiobutton_image;
        this.titleName = titleName;
        this.title_color = title_color;
        this.url_Argument = url_Argument;
        this.footer_button_click_statistics = footer_button_click_statistics;
        this.isUrlJudgeForPath = isUrlJudgeForPath;
        this.isAllowWebControlheaderAndFooter = isAllowWebControlheaderAndFooter;
        this.viewsStutas = viewsStutas;
    }

    public String getItemName() {
        return itemName;
    }

    public int getIndex() {
        return index;
    }

    public int getRadiobutton_image() {
        return radiobutton_image;
    }

    public String getTitleName() {
        return titleName;
    }

    public int getTitleColor() {
        return title_color;
    }

    public String getUrlArgument() {
        return url_Argument;
    }

    public int getLayoutType() {
        return layout_type;
    }

    public String getFooterButtonClickStatistics() {
        return footer_button_click_statistics;
    }

    public boolean isUrlJudgeForPath() {
        return isUrlJudgeForPath;
    }

    public boolean isAllowWebControlheaderAndFooter() {
        return isAllowWebControlheaderAndFooter;
    }

    /**
     * Returns the same ViewsStutasBean instance the constructor received, or null if null was
     * passed.
     */
    public ViewsStutasBean getViewsStutas() {
        return viewsStutas;
    }

    @Override
    public String toString() {
        // viewsStutas is concatenated through its toString, which ViewsStutasBean does not
        // override, so it prints as a class name and hash code rather than its flags.
        return "FooterRadioButtonBean{" +
                "footer_button_click_statistics='" + footer_button_click_statistics + '\'' +
                ", itemName='" + itemName + '\'' +
                ", index=" + index +
                ", titleName='" + titleName + '\'' +
                ", title_color=" + title_color +
                ", radiobutton_image=" + radiobutton_image +
                ", url_Argument='" + url_Argument + '\'' +
                ", isUrlJudgeForPath=" + isUrlJudgeForPath +
                ", isAllowWebControlheaderAndFooter=" + isAllowWebControlheaderAndFooter +
                ", viewsStutas=" + viewsStutas +
                ", layout_type=" + layout_type +
                '}';
    }
}
