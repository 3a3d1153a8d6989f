package com.beltetor.kid.login.bo;

import java.io.Serializable;

/**
 * Upload token for one media file, in the order the files were requested.
 */
public class UploadTokenBO implements Serializable {

    private String key;    //上传文件的key
    private String uploadToken;    //七牛上传token
    private String bucketKey;    //上传后提交给服务端的文件标识

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public String getBucketKey() {
        return bucketKey;
    }

    public void setBucketKey(String bucketKey) {
        this.bucketKey = bucketKey;
    }
}
