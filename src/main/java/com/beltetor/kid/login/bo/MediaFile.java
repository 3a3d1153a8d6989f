package com.beltetor.kid.login.bo;

import java.io.Serializable;

/**
 * One file in an upload-token request.
 */
public class MediaFile implements Serializable {

    private Integer fileType;    //文件类型 0-图片 1-音频 2-视频
    private String fileName;    //文件名

    public Integer getFileType() {
        return fileType;
    }

    public void setFileType(Integer fileType) {
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
