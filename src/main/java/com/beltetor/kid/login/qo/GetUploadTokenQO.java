/*
 * Serializable request body for getting upload tokens, holding a video-only flag, the media files
 * to upload and the requesting user id.
 */
package com.beltetor.kid.login.qo;

import com.beltetor.kid.login.bo.MediaFile;

import java.io.Serializable;
import java.util.List;

public class GetUploadTokenQO implements Serializable {

    /***仅上传视频时候 1 是  0 否*/
    private Integer bizType;

    /**
     * LoginRepository.getUploadToken fills this with a single-entry list, and the setter keeps the
     * given reference rather than a copy.
     */
    private List<MediaFile> mediaFiles;

    private Long userId;

    public Integer getBizType() {
        return bizType;
    }

    public void setBizType(Integer bizType) {
        this.bizType = bizType;
    }

    public List<MediaFile> getMediaFiles() {
        return mediaFiles;
    }

    public void setMediaFiles(List<MediaFile> mediaFiles) {
        this.mediaFiles = mediaFiles;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
