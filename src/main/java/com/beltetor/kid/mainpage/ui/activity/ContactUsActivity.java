/*
 * Shows a customer-service contact card (nickname, QR code image and account text) loaded from
 * MainPageRepository, and lets the user copy the account text or save the QR image. onCreate lays
 * the screen out under the status bar, wires the views in initView and then starts the first load;
 * the empty-page widget's retry runs the same load again. Saving goes through
 * ContactUsActivityPermissionsDispatcher, which calls saveBitmapToLocal once
 * WRITE_EXTERNAL_STORAGE is held, or denied or neverAsk after a refusal. For a granted request to
 * reach the save, the activity's onRequestPermissionsResult must forward the result. After saving,
 * a confirm dialog offers to open the app with package com.tencent.mm.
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

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.beltetor.finger.util.OtherAppUtil;
import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;
import com.beltetor.finger_lib_livedata_emptypage.EmptyPageObserver;
import com.beltetor.kid.R;
import com.beltetor.kid.base.widget.CommonConfirmDialog;
import com.beltetor.kid.mainpage.bo.CustomerServiceBO;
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

@Route(path = "/service/contact")
@RuntimePermissions
public class ContactUsActivity extends FingerBaseAppCompatActivity {
    /**
     * View references assigned in initView; they stay null until onCreate has called it, so the
     * load and every click handler depend on that order.
     */
    RelativeLayout rlActionBar;
    ImageView ivBack;
    CardView cardView;
    TextView tvTeacherName;
    SimpleDraweeView sdvQrCode;
    TextView tvWechatCode;
    TextView tvSaveToLocal;
    CustomEmptyPageWidget emptyPageWidget;

    @Override
    protected void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        // Transparent status bar with content laid out behind it
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
            // LAYOUT_FULLSCREEN lets content extend under the status bar, which is why initView
            // pushes the action bar down by the status bar height.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(option);
        }

        // initView must run before getDataFromServer, because the observer created there is handed
        // emptyPageWidget, which initView assigns.
        this.initView();

        this.getDataFromServer();
    }


    private void initView() {
        // The cast assumes the action bar's parent is a ConstraintLayout; the top margin keeps it
        // below the transparent status bar.
        this.rlActionBar = findViewById(R.id.rl_action_bar);
        ((ConstraintLayout.LayoutParams) this.rlActionBar.getLayoutParams()).topMargin = DisplayUtil.getStatusBarHeight();

        this.ivBack = findViewById(R.id.iv_back);
        this.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactUsActivity.this.finish();
            }
        });

        this.cardView = findViewById(R.id.cardView);
        this.tvTeacherName = findViewById(R.id.tv_teacher_name);
        this.sdvQrCode = findViewById(R.id.sdv_qr_code);
        this.tvWechatCode = findViewById(R.id.tv_wechat_code);
        // The underline is added to the paint's flags, marking the account text as tappable.
        this.tvWechatCode.setPaintFlags(this.tvWechatCode.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        this.tvWechatCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) Objects.requireNonNull(ContactUsActivity.this).getSystemService(Context.CLIPBOARD_SERVICE);

                // Copies whatever the view shows at tap time, so before a load succeeds it copies
                // the layout's own text.
                ClipData clipData = ClipData.newPlainText("wechatCode", ContactUsActivity.this.tvWechatCode.getText().toString());

                cm.setPrimaryClip(clipData);

                ToastUtil.show(ContactUsActivity.this, "微信号已复制");
            }
        });

        this.tvSaveToLocal = findViewById(R.id.tv_save);
        this.tvSaveToLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save is routed through the dispatcher so it only runs once storage
                // permission is held or has just been granted.
                ContactUsActivityPermissionsDispatcher.saveBitmapToLocalWithPermissionCheck(ContactUsActivity.this);
            }
        });

        this.emptyPageWidget = findViewById(R.id.empty_page_widget);
        this.emptyPageWidget.setRetryListener(new CustomEmptyPageWidget.RetryListener() {
            @Override
            public void retry() {
                // Retry issues the same request again and attaches a new observer each time.
                ContactUsActivity.this.getDataFromServer();
            }
        });
    }


    private void getDataFromServer() {
        // onSuccess fills the card from the returned CustomerServiceBO and makes it visible; other
        // outcomes are left to EmptyPageObserver, which is given the empty-page widget.
        MainPageRepository.getInstance().getCustomerServiceInfo().observe(this, new EmptyPageObserver<CustomerServiceBO>(this.emptyPageWidget) {
            @Override
            protected void onSuccess(CustomerServiceBO customerServiceBO) {
                ContactUsActivity.this.cardView.setVisibility(View.VISIBLE);
                ContactUsActivity.this.tvTeacherName.setText(customerServiceBO.getNickName());
                // Fresco loads the image from this string asynchronously, so the view can still be
                // blank when the save button is tapped.
                ContactUsActivity.this.sdvQrCode.setImageURI(customerServiceBO.getWechatQrCode());
                ContactUsActivity.this.tvWechatCode.setText(customerServiceBO.getWechatAccountNo());
            }
        });
    }


    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void saveBitmapToLocal() {
        // Captures the QR view as currently drawn, not the source image file.
        Bitmap bitmap = BitmapUtil.convertViewToBitmap(this.sdvQrCode);
        // A null bitmap ends the save silently, with no toast and no dialog.
        if (bitmap == null) {
            return;
        }

        BitmapUtil.saveImageToGallery(this, bitmap, this.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath());

        // Recycling frees the pixel memory and relies on saveImageToGallery having finished with
        // the bitmap when it returns.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }

        ToastUtil.show(this, "图片复制成功\n正在跳转微信!");
        final CommonConfirmDialog commonConfirmDialog = new CommonConfirmDialog(this);

        commonConfirmDialog.setTitle("是否跳转至微信").setCancel("取消").setConfirm("跳转").setOnClickListener(new CommonConfirmDialog.OnClickListener() {
            @Override
            public void onCancelClick() {
                commonConfirmDialog.dismiss();
            }

            @Override
            public void onConfirmClick() {
                commonConfirmDialog.dismiss();

                // Without the package installed only a toast is shown; otherwise its LauncherUI
                // activity is opened directly.
                if (!OtherAppUtil.isAppInstall(ContactUsActivity.this, "com.tencent.mm")) {
                    ToastUtil.show(ContactUsActivity.this, "未检测到微信客户端");
                } else {
                    OtherAppUtil.openApp(ContactUsActivity.this, "com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                }
            }
        });

        commonConfirmDialog.show();
    }

    /**
     * Called by the dispatcher when the request is refused but the system may still prompt again.
     */
    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void denied() {
        ToastUtil.show(this, "您拒绝了我们访问您的相册，该功能不可用");
    }


    /**
     * Called when the refusal leaves no rationale to show, so the only way forward is granting
     * access in system settings.
     */
    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void neverAsk() {
        ToastUtil.show(this, "您拒绝了我们访问您的相册，且不再询问，请前往设置中心授权");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is required: without it a granted permission never reaches saveBitmapToLocal.
        ContactUsActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
