/*
 * Carries the display state of header and footer controls as one int search bar state and twelve
 * booleans, filled once by the constructor and read through getters, with no setters. The getters
 * return their field unchanged, most under names ending in Hidden, so what true means for a
 * control is decided by whoever builds the object, not by this class.
 */
package com.zk120.myg.bean;

public class ViewsStutasBean {
    private int searchBarStutas=0;
    private boolean isShowRedPoint=false;
    private boolean titleLabel=true;
    private boolean backBtn=true;;
    private boolean isFooterHidden=true;
    private boolean isHeaderHidden=true;
    private boolean logoImageView=true;
    private boolean menuImageView=true;
    private boolean moreImageView=true;
    private boolean searchBtn=true;
    private boolean searchField=true;
    private boolean shareBtn=true;
    private boolean msgBtn=true; //首页消息

    /**
     * Every field is assigned here, so the initializers above have no effect on any constructed
     * object; the twelve booleans are positional, and misordering them gives no compile error.
     */
    public ViewsStutasBean(int searchBarStutas, boolean isShowRedPoint, boolean titleLabel, boolean backBtn, boolean isFooterHidden, boolean isHeaderHidden, boolean logoImageView, boolean menuImageView, boolean moreImageView, boolean searchBtn, boolean searchField, boolean shareBtn, boolean msgBtn) {
        this.searchBarStutas = searchBarStutas;
        this.isShowRedPoint = isShowRedPoint;
        this.titleLabel = titleLabel;
        this.backBtn = backBtn;
        this.isFooterHidden = isFooterHidden;
        this.isHeaderHidden = isHeaderHidden;
        this.logoImageView = logoImageView;
        this.menuImageView = menuImageView;
        this.moreImageView = moreImageView;
        this.searchBtn = searchBtn;
        this.searchField = searchField;
        this.shareBtn = shareBtn;
        this.msgBtn = msgBtn;
    }

    public int getSearchBarStutas() {
        return searchBarStutas;
    }

    /**
     * Returns titleLabel as stored, with no negation applied; the other isXxxHidden getters below
     * follow the same pattern.
     */
    public boolean isTitleLabelHidden() {
        return titleLabel;
    }

    public boolean isBackBtnHidden() {
        return backBtn;
    }

    public boolean isFooterHidden() {
        return isFooterHidden;
    }

    public boolean isHeaderHidden() {
        return isHeaderHidden;
    }

    public boolean isLogoImageViewHidden() {
        return logoImageView;
    }

    public boolean isMenuImageViewHidden() {
        return menuImageView;
    }

    public boolean isMoreImageViewHidden() {
        return moreImageView;
    }

    public boolean isSearchBtnHidden() {
        return searchBtn;
    }

    public boolean isSearchFieldHidden() {
        return searchField;
    }

    public boolean isShareBtnHidden() {
        return shareBtn;
    }

    public boolean isMsgBtnHidden() {
        return msgBtn;
    }

    public boolean isShowRedPoint() {
        return isShowRedPoint;
    }
}
