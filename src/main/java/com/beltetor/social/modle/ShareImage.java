/*
 * Wraps one image to share and supplies a main bitmap and a square thumbnail on demand. It can be
 * built from a resource, bytes, a Bitmap, a File or a URL. The URL form downloads on a background
 * thread, and getmMainBmp waits for that thread to finish. The File form may instead keep a
 * FileProvider URI string plus a thumbnail when the app version and Android version checks pass. A
 * main bitmap that is still null is replaced by ic_default on first read.
 */
package com.beltetor.social.modle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v4.content.FileProvider;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.beltetor.social.R;
import com.beltetor.social.config.WeixinConfig;
import com.beltetor.social.util.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 *分享的图片对象
 */
public class ShareImage {
    /*缩略图大小*/
    private final int THUMB_SIZE = 100;
    /**
     * Decode size for the resource, file and download paths and for the default fallback image.
     */
    private final int BITMAP_WIDTH = 800;
    private final int BITMAP_HEIGHT = 480;
    /*图片路径*/
    private String mBmpPath;
    /*主要Bitmap*/
    private Bitmap mMainBmp;
    private Context mContext;
    /*图片分享时的缩略图*/
    private Bitmap mThumbBmp;
    /*图片的正文描述*/
    private String text;
    /*图片的URL*/
    private String imageUrl;
    /**
     * volatile so that the download thread's final false is seen by threads polling in
     * getmMainBmp.
     */
    private volatile boolean isDownloading = false;
    /*微信Api,用于检查微信支持的版本*/
    private IWXAPI mApi;

    private final Object mLock = new Object();

    public ShareImage(Context context, @DrawableRes int resId) {
        mMainBmp = Util.getBitmap(context.getResources(), resId, BITMAP_WIDTH, BITMAP_HEIGHT);
        this.mContext = context;
    }

    public ShareImage(Context context, byte[] byteArray) {
        mMainBmp = Util.getBitmap(byteArray, 0, byteArray.length);
        this.mContext = context;
    }

    public ShareImage(Context context, Bitmap bm) {
        mMainBmp = bm;
        this.mContext = context;
    }

    public ShareImage(Context context, File bmFile) {
        mContext = context;
        // mApi must exist before checkVersionValid reads it, and only this constructor creates it.
        mApi = WXAPIFactory.createWXAPI(mContext, WeixinConfig.getInstance().getAppId(), true);
        // When both checks pass, mMainBmp stays null, so getmMainBmp later returns the default
        // image while mBmpPath carries the file. The thumbnail is scaled from a full decode to 100
        // by 100.
        if (checkVersionValid(context) && checkAndroidNotBelowN()) {
            mBmpPath = getFileUri(context, bmFile);
            mThumbBmp = Bitmap.createScaledBitmap(Util.getBitmap(bmFile.getAbsolutePath(), BITMAP_WIDTH, BITMAP_HEIGHT), THUMB_SIZE, THUMB_SIZE, true);
        } else {
            //微信版本或系统版本不满足时，直接解码文件为Bitmap.
            mMainBmp = Util.getBitmap(bmFile.getAbsolutePath(), BITMAP_WIDTH, BITMAP_HEIGHT);
        }
    }

    //通过URL在后台线程下载图片
    public ShareImage(Context context, String imageUrl, boolean isOnline) {
        mContext = context;
        this.imageUrl = imageUrl;
        if (isOnline) {
            // Set before the thread starts, so a getmMainBmp call made right after construction
            // already sees the download as running.
            isDownloading = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection conn = null;
                    InputStream input = null;
                    try {
                        URL uri;
                        uri = new URL(imageUrl);
                        conn = (HttpURLConnection) uri.openConnection();
                        conn.setDoInput(true);
                        conn.connect();
                        input = new BufferedInputStream(conn.getInputStream());
                        byte[] outBytes = Util.inputStreamToByte(input);
                        mMainBmp = Util.getBitmap(outBytes, BITMAP_WIDTH, BITMAP_HEIGHT);
                    } catch (IOException e) {
                        //下载失败时取图会退回默认图片
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                        // Cleared in finally so that waiters stop even when the download fails. In
                        // that case mMainBmp stays null.
                        isDownloading = false;
                    }
                }
            }).start();
        }
    }

    public ShareImage(Context context, Bitmap bitmap, Bitmap thumbBitmap) {
        mMainBmp = bitmap;
        mThumbBmp = thumbBitmap;
        this.mContext = context;
    }

    public ShareImage setmThumbBmp(Bitmap mThumbBmp) {
        this.mThumbBmp = mThumbBmp;
        return this;
    }

    public String getmBmpPath() {
        return mBmpPath;
    }

    /**
     * Polls every 200 ms until isDownloading is false, so a call made during a download blocks the
     * caller. An interrupt is printed and the loop continues.
     */
    public Bitmap getmMainBmp() {
        synchronized (mLock) {
            while (isDownloading) {
                try {
                    mLock.wait(200);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
            }
            mLock.notify();
        }
        // Null after a failed download, after the File URI route, or when a null Bitmap was passed
        // in. The default image is decoded once and kept.
        if (mMainBmp == null) {
            mMainBmp = Util.getBitmap(mContext.getResources(), R.drawable.ic_default, BITMAP_WIDTH, BITMAP_HEIGHT);
        }
        return mMainBmp;
    }

    public Bitmap getmThumbBmp() {
        // Scaled lazily from the main bitmap to 100 by 100 and cached. Because getmMainBmp is
        // used, this call can also wait on a download.
        if (mThumbBmp == null) {
            if (getmMainBmp() != null) {
                mThumbBmp = Bitmap.createScaledBitmap(getmMainBmp(), THUMB_SIZE, THUMB_SIZE, true);
            }
        }
        return mThumbBmp;
    }

    public String getText() {
        return text;
    }

    public ShareImage setText(String text) {
        this.text = text;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ShareImage setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }


    public String getFileUri(Context context, File mFile) {
        // A null or missing file gives null, which leaves mBmpPath unset.
        if (mFile == null || !mFile.exists()) {
            return null;
        }

        Uri shareUri = FileProvider.getUriForFile(context, "com.beltetor.solo.fileprovider", mFile);
        // Grants read access on the content URI to the named receiving package so that it can open
        // the file.
        context.grantUriPermission("com.tencent.mm", shareUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return shareUri.toString();
    }

    public boolean checkVersionValid(Context context) {
        int wxSdkVersion = mApi.getWXAppSupportAPI();
        // Compares the API level reported by the installed app against a fixed minimum.
        return wxSdkVersion >= 0x27000D00;
    }

    public boolean checkAndroidNotBelowN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
