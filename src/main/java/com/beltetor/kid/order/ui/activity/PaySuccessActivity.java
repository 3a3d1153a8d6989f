/*
 * Shows the screen after a course package is bought or redeemed. It records the package as the
 * account's last position, posts a pay-success event, then loads the course teacher's QR image and
 * account text for coursePackageId. The account text can be copied to the clipboard. The check
 * button saves the QR image through the permissions dispatcher, which calls saveBitmapToLocal once
 * storage write permission is held, and denied or neverAsk otherwise. The finish button returns to
 * IndexPageActivity with index 2.
 */
package com.beltetor.kid.order.ui.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.hawk.Hawk;
import com.beltetor.finger.util.OtherAppUtil;
import com.beltetor.finger_lib_actionbar.FingerActionBarHelper;
import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.finger_lib_livedata_emptypage.EmptyPageObserver;
import com.beltetor.kid.R;
import com.beltetor.kid.base.widget.CommonConfirmDialog;
import com.beltetor.kid.mainpage.bo.CourseTeacherBO;
import com.beltetor.kid.mainpage.repository.MainPageRepository;
import com.beltetor.kid.mainpage.ui.activity.IndexPageActivity;
import com.beltetor.kid.mainpage.ui.widget.CustomEmptyPageWidget;
import com.beltetor.kid.order.event.PaySuccessEvent;
import com.beltetor.kid.utils.BitmapUtil;
import com.beltetor.kid.utils.ToastUtil;
import com.beltetor.library.image.FrescoUtil;
import com.beltetor.library.utils.EventBusUtil;

import java.util.Objects;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 类说明： 支付成功
 */
@Route(path = "/pay/done/course")
@RuntimePermissions
public class PaySuccessActivity extends FingerBaseAppCompatActivity {


    @Autowired(name = "userId")
    Long userId = 0L;
    @Autowired(name = "coursePackageId")
    Long coursePackageId = 0L;
    @Autowired(name = "source")
    String source;

    TextView tvSuccess;
    SimpleDraweeView sdvQrCode;
    TextView tvWechatCode;
    TextView tvCheck;
    TextView tvFinish;
    CustomEmptyPageWidget emptyPageWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        FingerActionBarHelper.init(this, "");
        // The key joins a fixed prefix with the current account's user id, so each account keeps
        // its own value; for user id 42 the key is LAST_POSITION42. This uses the account
        // service's id, not the userId route field.
        Hawk.put("LAST_POSITION" + FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId(), coursePackageId);

        // Runs in each onCreate, so a recreated activity writes the Hawk key and posts the event
        // again.
        EventBusUtil.post(new PaySuccessEvent(coursePackageId));
        initView();
        getDataFromServer();
    }


    private void initView() {
        tvSuccess = findViewById(R.id.tv_success);
        // Any other source, including null, leaves the text set in the layout.
        if ("payOrder".equals(source)) {
            tvSuccess.setText("购买成功");
        } else if ("exchangeCode".equals(source)) {
            tvSuccess.setText("兑换成功");
        }


        sdvQrCode = findViewById(R.id.sdv_qr_code);
        tvWechatCode = findViewById(R.id.tv_wechat_code);
        // Adds underline to the existing paint flags, keeping anti-alias and the others.
        tvWechatCode.setPaintFlags(tvWechatCode.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvWechatCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever the view shows now, so a tap before the teacher info loads
                // copies the layout's default text.
                ClipboardManager cm = (ClipboardManager) Objects.requireNonNull(PaySuccessActivity.this).getSystemService(CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("wechatCode", tvWechatCode.getText().toString());
                cm.setPrimaryClip(clipData);
                ToastUtil.show(PaySuccessActivity.this, "微信号已复制");

            }
        });
        tvCheck = findViewById(R.id.tv_check);
        // The dispatcher either saves at once or requests the permission; the answer comes back
        // through onRequestPermissionsResult.
        tvCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //动态申请权限
                PaySuccessActivityPermissionsDispatcher.saveBitmapToLocalWithPermissionCheck(PaySuccessActivity.this);
            }
        });
        tvFinish = findViewById(R.id.tv_finish);
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PaySuccessActivity.this, IndexPageActivity.class);
                intent.putExtra("index", 2);
                // If an IndexPageActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP finishes
                // every activity above it, this screen included.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        emptyPageWidget = findViewById(R.id.empty_page_widget);
        emptyPageWidget.setRetryListener(new CustomEmptyPageWidget.RetryListener() {
            @Override
            public void retry() {
                getDataFromServer();
            }
        });
    }

    private void getDataFromServer() {
        // The observer is given emptyPageWidget, whose retry listener from initView calls this
        // method again; each call registers a fresh observer on the LiveData returned by that
        // call.
        MainPageRepository.getInstance().getTeacherInfo(coursePackageId).observe(this, new EmptyPageObserver<CourseTeacherBO>(emptyPageWidget) {
            @Override
            protected void onSuccess(CourseTeacherBO courseTeacherBO) {
                // The wechat code value is loaded as an image into the QR view, while the account
                // number is the text shown and copied.
                FrescoUtil.displayImage(sdvQrCode, courseTeacherBO.getWechatCode());
                tvWechatCode.setText(courseTeacherBO.getWechatAccountNo());
            }
        });
    }

    //动态申请存储权限并把Bitmap保存到本地
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void saveBitmapToLocal() {
        // Renders the QR view as currently drawn. A null bitmap ends the method with no save,
        // toast or dialog.
        Bitmap bitmap = BitmapUtil.convertViewToBitmap(sdvQrCode);
        if (bitmap == null) {
            return;
        }
        // The destination is the app-specific external pictures folder.
        BitmapUtil.saveImageToGallery(this, bitmap, getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath());
        // The bitmap is recycled right after saving, so it must not be used past this point.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();   //回收图片所占的内存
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
                        // Confirm checks that the target package is installed before opening its
                        // LauncherUI activity; if it is missing, only a toast is shown.
                        if (!OtherAppUtil.isAppInstall(PaySuccessActivity.this, "com.tencent.mm")) {
                            ToastUtil.show(PaySuccessActivity.this, "未检测到微信客户端");
                            return;
                        }
                        OtherAppUtil.openApp(PaySuccessActivity.this, "com.tencent.mm", "com.tencent.mm.ui.LauncherUI");

                    }
                });
        commonConfirmDialog.show();
    }

    /**
     * The dispatcher calls this when the user refused but the system would still show a rationale,
     * so asking again is possible.
     */
    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void denied() {
        ToastUtil.show(this, "您拒绝了我们访问您的相册，该功能不可用");
    }

    /**
     * The dispatcher calls this when the user refused and no rationale would be shown, so the user
     * must grant the permission in system settings.
     */
    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void neverAsk() {
        ToastUtil.show(this, "您拒绝了我们访问您的相册，且不再询问，请前往设置中心授权");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding every result lets the dispatcher act on its own request code, 7, by saving or
        // by reporting the refusal; it ignores other codes.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PaySuccessActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }


}
