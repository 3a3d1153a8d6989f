/*
 * Shows the teacher contact card for one course package. It fetches teacher info for
 * coursePackageId, then fills in the name, the QR image and the account text, and lets the user
 * copy the account or save the QR image. Loading, failure and retry all go through the empty-page
 * widget, which the observer drives. Saving first passes through the permissions dispatcher, which
 * calls back into saveBitmapToLocal, denied or neverAsk. After a save, a dialog offers to open the
 * app with package com.tencent.mm.
 */
package com.beltetor.kid.mainpage.ui.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.beltetor.finger.util.OtherAppUtil;
import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;
import com.beltetor.finger_lib_livedata_emptypage.EmptyPageObserver;
import com.beltetor.kid.R;
import com.beltetor.kid.base.widget.CommonConfirmDialog;
import com.beltetor.kid.mainpage.bo.CourseTeacherBO;
import com.beltetor.kid.mainpage.repository.MainPageRepository;
import com.beltetor.kid.mainpage.ui.widget.CustomEmptyPageWidget;
import com.beltetor.kid.utils.BitmapUtil;
import com.beltetor.kid.utils.ToastUtil;
import com.beltetor.library.utils.DisplayUtil;

import java.util.Objects;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@Route(path = "/main_page/addTeacher")
@RuntimePermissions
public class AddTeacherActivity extends FingerBaseAppCompatActivity {

    /**
     * Filled from the intent extra "coursePackageId" when ARouter injection runs; if the extra is
     * missing it keeps 0L, and that value is then sent as the package id.
     */
    @Autowired(name = "coursePackageId")
    Long coursePackageId = 0L;

    RelativeLayout rlActionBar;
    ImageView ivBack;
    CardView cardView;
    TextView tvTeacherName;
    TextView tvWechatCode;
    SimpleDraweeView sdvQrCode;
    TextView tvSaveToLocal;
    CustomEmptyPageWidget emptyPageWidget;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_teacher);

        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up the status bar is made transparent and the layout is drawn
            // underneath it, which is why initView pushes the action bar down by the status bar
            // height.
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(option);
        }

        initView();
        getDataFromServer();
    }

    private void initView() {
        rlActionBar = findViewById(R.id.rl_action_bar);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rlActionBar.getLayoutParams();
        // Without this margin the custom action bar would sit under the transparent status bar;
        // the params are changed in place during onCreate, before the first layout.
        layoutParams.topMargin = DisplayUtil.getStatusBarHeight();

        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddTeacherActivity.this.finish();
            }
        });

        cardView = findViewById(R.id.cardView);
        tvTeacherName = findViewById(R.id.tv_teacher_name);
        sdvQrCode = findViewById(R.id.sdv_qr_code);

        tvWechatCode = findViewById(R.id.tv_wechat_code);
        tvWechatCode.setPaintFlags(tvWechatCode.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvWechatCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) Objects.requireNonNull(AddTeacherActivity.this)
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever text the view holds at tap time, so before data arrives it
                // copies the layout's initial text.
                ClipData clipData = ClipData.newPlainText("wechatCode", tvWechatCode.getText().toString());
                cm.setPrimaryClip(clipData);
                ToastUtil.show(AddTeacherActivity.this, "微信号已复制");
            }
        });

        tvSaveToLocal = findViewById(R.id.tv_save);
        tvSaveToLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through the dispatcher rather than calling saveBitmapToLocal directly is
                // what triggers the storage permission request when the permission is not yet
                // held.
                AddTeacherActivityPermissionsDispatcher.saveBitmapToLocalWithPermissionCheck(AddTeacherActivity.this);
            }
        });

        emptyPageWidget = findViewById(R.id.empty_page_widget);
        emptyPageWidget.setRetryListener(new CustomEmptyPageWidget.RetryListener() {
            @Override
            public void retry() {
                // Each retry makes a new request and attaches another observer bound to this
                // activity's lifecycle.
                getDataFromServer();
            }
        });
    }

    private void getDataFromServer() {
        MainPageRepository.getInstance()
                .getTeacherInfo(coursePackageId)
                .observe(this, new EmptyPageObserver<CourseTeacherBO>(emptyPageWidget) {
                    // Only the success path fills the card; empty and error states are left to
                    // EmptyPageObserver and the widget.
                    @Override
                    protected void onSuccess(CourseTeacherBO courseTeacherBO) {
                        cardView.setVisibility(View.VISIBLE);
                        tvTeacherName.setText(courseTeacherBO.getTeacherName());
                        // The QR image is loaded from the URI in getWechatCode, while the copyable
                        // text comes from getWechatAccountNo.
                        sdvQrCode.setImageURI(courseTeacherBO.getWechatCode());
                        tvWechatCode.setText(courseTeacherBO.getWechatAccountNo());
                    }
                });
    }

    /**
     * Runs only once storage write permission is held, either straight from the dispatcher or
     * after the grant result comes back. The QR view's drawn content is captured as a bitmap; if
     * the capture yields null, nothing is saved and no dialog appears.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void saveBitmapToLocal() {
        //保存到本地
        Bitmap bitmap = BitmapUtil.convertViewToBitmap(sdvQrCode);
        if (bitmap == null) {
            return;
        }

        BitmapUtil.saveImageToGallery(this, bitmap, getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath());
        // The bitmap is not used after saving, so it is recycled right away to release its pixel
        // memory.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }

        ToastUtil.show(this, "图片复制成功\n正在跳转微信!");

        CommonConfirmDialog commonConfirmDialog = new CommonConfirmDialog(this);
        commonConfirmDialog.setTitle("是否跳转至微信")
                .setCancel("取消")
                .setConfirm("跳转")
                .setOnClickListener(new CommonConfirmDialog.OnClickListener() {
                    @Override
                    public void onCancelClick() {
                        commonConfirmDialog.dismiss();
                    }

                    @Override
                    public void onConfirmClick() {
                        commonConfirmDialog.dismiss();
                        // The confirm button closes the dialog first, then checks that package
                        // com.tencent.mm is installed before launching its LauncherUI activity; if
                        // the package is missing, a toast is shown instead.
                        if (!OtherAppUtil.isAppInstall(AddTeacherActivity.this, "com.tencent.mm")) {
                            ToastUtil.show(AddTeacherActivity.this, "未检测到微信客户端");
                            return;
                        }
                        OtherAppUtil.openApp(AddTeacherActivity.this, "com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    }
                });

        commonConfirmDialog.show();
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void denied() {
        ToastUtil.show(this, "您拒绝了我们访问您的相册，该功能不可用");
    }

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void neverAsk() {
        ToastUtil.show(this, "您拒绝了我们访问您的相册，且不再询问，请前往设置中心授权");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result is required: without it a grant would never reach
        // saveBitmapToLocal, and a refusal would never reach denied or neverAsk.
        AddTeacherActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
