/*
 * Full-screen image pager reached by the route "/main_page/imagePager". It shows the pictures
 * listed in the "picturePathList" extra with a custom indicator. A tap closes it with a scale-out
 * animation, and a long press opens a bottom sheet offering cancel and save. Saving goes through
 * ImageViewPagerActivityPermissionsDispatcher, which calls saveBitmapToLocal at once if storage
 * write permission is held or after the request is granted, and calls denied or neverAsk
 * otherwise; onRequestPermissionsResult must forward results to it for that to happen.
 */
package com.beltetor.kid;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.example.finger_lib_image_view_pager.BaseImageViewPagerActivity;
import com.beltetor.kid.utils.BitmapUtil;
import com.beltetor.kid.utils.ToastUtil;

import java.util.ArrayList;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
@Route(path = "/main_page/imagePager")
public class ImageViewPagerActivity extends BaseImageViewPagerActivity{

    Dialog optionDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_pager;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Filled before super.onCreate so the list is in place while the base class's onCreate
        // runs; without the extra it stays null.
        picPathList = (ArrayList<String>) getIntent().getSerializableExtra("picturePathList");
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pickerview_dialog_scale_in, 0);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the closing scale-out runs for every finish, including the
        // one a tap triggers.
        overridePendingTransition(0, R.anim.pickerview_dialog_scale_out);
    }
    @Override
    protected void initIndicator() {
        PagerIndicator indicator = findViewById(R.id.custom_indicator);
        sliderLayout.setCustomIndicator(indicator);
    }

    @Override
    protected void singleClick() {
        super.singleClick();
        finish();
    }

    @Override
    protected void longClick() {
        super.longClick();
        showBottomDialog();
    }

    /**
     * 控制弹出底部dialog
     */
    private void showBottomDialog() {
        // A new dialog is built on each long press and replaces the field, which saveBitmapToLocal
        // later dismisses.
        optionDialog = new Dialog(this, R.style.DialogTheme);
        View view = View.inflate(this, R.layout.dialog_pick_picture, null);
        optionDialog.setContentView(view);


        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            optionDialog.dismiss();
        });

        // The shared picture layout is reused: the take-photo row is hidden and the other row is
        // relabeled as save to phone.
        view.findViewById(R.id.tv_take_photo).setVisibility(View.GONE);
        TextView tvSave = view.findViewById(R.id.tv_take_pic);
        tvSave.setText("保存至手机");
        tvSave.setOnClickListener(v -> {
            // The path saved is the one at the slider's current position, so it matches the
            // picture on screen when the row is tapped.
            String picPath = picPathList.get(sliderLayout.getCurrentPosition());
            ImageViewPagerActivityPermissionsDispatcher.saveBitmapToLocalWithPermissionCheck(this, picPath);
        });

        Window window = optionDialog.getWindow();
        // Pinned to the bottom at full width and content height so it shows as a bottom sheet.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        optionDialog.show();
    }


    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void saveBitmapToLocal(String url) {
        // The bitmap arrives through a callback. It is then written into the app's external
        // Pictures directory, a toast confirms the save, and the options dialog closes.
        BitmapUtil.getBitmapFromUrl(this, url, new BitmapUtil.OnFinishListener() {
            @Override
            public void onResult(Bitmap bitmap) {
                BitmapUtil.saveImageToGallery(ImageViewPagerActivity.this, bitmap, ImageViewPagerActivity.this.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath());
                ToastUtil.show(ImageViewPagerActivity.this, "保存成功");
                optionDialog.dismiss();
            }
        });
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void denied() {
        ToastUtil.show(this, "您拒绝了我们访问您的相册，该功能不可用");
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void neverAsk() {
        ToastUtil.show(this, "您拒绝了我们访问您的相册，且不再询问，请前往设置中心授权");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        ImageViewPagerActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
