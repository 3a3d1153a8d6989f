/*
 * Link payload that ShareDispatcher sends to shareWebPage: a URL, title, description and thumbnail
 * image. It can be filled through the full constructor or through chained setters, each of which
 * returns this.
 */
package com.beltetor.social.modle;

//分享一个链接的对象
public class ShareWebPage {
    //链接的Url
    private String linkUrl;
    //标题
    private String title;
    //链接的简单描述
    private String description;
    //分享的缩略图
    private ShareImage drawable;

    /**
     * Empty form for building with the fluent setters. Every field stays null until it is set.
     */
    public ShareWebPage() {
    }

    public ShareWebPage(String linkUrl, String title, String description, ShareImage drawable) {
        this.linkUrl = linkUrl;
        this.title = title;
        this.description = description;
        this.drawable = drawable;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public ShareWebPage setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ShareWebPage setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public ShareWebPage setDescription(String description) {
        this.description = description;
        return this;
    }

    public ShareImage getDrawable() {
        return drawable;
    }

    /**
     * The thumbnail is a ShareImage, so reading its bitmap later may wait for a download or fall
     * back to the default image.
     */
    public ShareWebPage setDrawable(ShareImage drawable) {
        this.drawable = drawable;
        return this;
    }
}
