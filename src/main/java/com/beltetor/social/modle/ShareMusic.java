/*
 * Fluent holder for a music share: link, title, description and a ShareImage used as the
 * thumbnail. Each setter returns this for chaining, and nothing is checked, so fields that are
 * never set stay null.
 */
package com.beltetor.social.modle;

//分享音乐的实体类
public class ShareMusic {
    private String musicUrl;
    private String musicTitle;
    private String musicDescription;
    //分享的缩略图
    private ShareImage image;

    public String getMusicUrl() {
        return musicUrl;
    }

    public ShareMusic setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
        return this;
    }

    public String getMusicTitle() {
        return musicTitle;
    }

    public ShareMusic setMusicTitle(String musicTitle) {
        this.musicTitle = musicTitle;
        return this;
    }

    public String getMusicDescription() {
        return musicDescription;
    }

    public ShareMusic setMusicDescription(String musicDescription) {
        this.musicDescription = musicDescription;
        return this;
    }

    public ShareImage getImage() {
        return image;
    }

    /**
     * Stores the reference only; later changes to the ShareImage show through here.
     */
    public ShareMusic setImage(ShareImage image) {
        this.image = image;
        return this;
    }
}
