/*
 * Takes one photo for a caller that starts it for result (CompleteInfoActivity, TailorActivity,
 * ChapterDetailActivity, UploadSuccessActivity, TestRetryFragment). It hands the system camera
 * (MediaStore.ACTION_IMAGE_CAPTURE) a FileProvider Uri of a new JPEG file in
 * getExternalFilesDir(Environment.DIRECTORY_PICTURES) and, when the camera reports RESULT_OK,
 * finishes with RESULT_OK and an Intent whose getData() is that file's file:// Uri. A cancelled
 * capture, or no camera app, finishes with RESULT_CANCELED. It shows no screen of its own.
 */
package com.beltetor.kid;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;

import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;
import com.beltetor.kid.utils.ToastUtil;

import java.io.File;

public class CameraActivity extends FingerBaseAppCompatActivity {

    /**
     * Authority of com.beltetor.finger.util.android7.Android7FileProvider in the manifest.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "com.beltetor.solo.fileprovider";
    private static final int TAKE_PHOTO_CODE = 1;
    private static final String KEY_PHOTO_PATH = "photo_path";

    private File photoFile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            takePhoto();
        } else {
            String path = savedInstanceState.getString(KEY_PHOTO_PATH);
            photoFile = path == null ? null : new File(path);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString(KEY_PHOTO_PATH, photoFile.getAbsolutePath());
        }
    }

    private void takePhoto() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!dir.exists() && !dir.mkdirs()) {
            ToastUtil.show(this, "无法保存照片");
            cancel();
            return;
        }
        photoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri outputUri = FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, TAKE_PHOTO_CODE);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(this, "未找到可用的相机");
            cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != TAKE_PHOTO_CODE) {
            return;
        }
        if (resultCode == RESULT_OK && photoFile != null) {
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(photoFile)));
            finish();
        } else {
            cancel();
        }
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
