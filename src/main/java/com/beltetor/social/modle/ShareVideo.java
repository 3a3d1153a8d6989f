/*
 * Fluent holder for a video share: link, title, description and a ShareImage used as the
 * thumbnail. Each setter returns this for chaining, and nothing is checked, so fields that are
 * never set stay null.
 */
package com.beltetor.social.modle;

//分享视频的实体类
public class ShareVideo {
    private String videoUrl;
    private String videoTitle;
    private String videoDescription;
    //分享的缩略图
    private ShareImage image;

    public String getVideoUrl() {
        return videoUrl;
    }

    public ShareVideo setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        return this;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public ShareVideo setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
        return this;
    }

    public String getVideoDescription() {
        return videoDescription;
    }

    public ShareVideo setVideoDescription(String videoDescription) {
        this.videoDescription = videoDescription;
        return this;
    }

    public ShareImage getImage() {
        return image;
    }

    /**
     * Stores the reference only; later changes to the ShareImage show through here.
     */
    public ShareVideo setImage(ShareImage image) {
        this.image = image;
        return this;
    }
}
