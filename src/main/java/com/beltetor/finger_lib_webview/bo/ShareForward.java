package com.beltetor.finger_lib_webview.bo;

/**
 * What a web page hands over to be shared (JSON, parsed by H5Helper.parseShareContent2Object):
 * the link with its title, description and picture, named as in the social library's
 * ShareWebPage and ShareImage.
 */
public class ShareForward {
    private String linkUrl;
    private String title;
    private String description;
    private String imageUrl;

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
