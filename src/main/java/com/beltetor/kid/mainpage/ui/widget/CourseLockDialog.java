/*
 * Shows a dialog for a locked course, filled from a CourseLockInfo with a QR image, an account
 * number and a description, and it stays open when the user taps outside it. Tapping the
 * underlined account number copies its text to the clipboard and shows a toast. Tapping save
 * renders the QR view to a bitmap, saves it under the app's external pictures directory and opens
 * a second confirm dialog that offers to launch WeChat. The close icon just closes this dialog.
 */
package com.beltetor.kid.mainpage.ui.widget;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.beltetor.finger.util.OtherAppUtil;
import com.beltetor.kid.R;
import com.beltetor.kid.base.widget.CommonConfirmDialog;
import com.beltetor.kid.mainpage.bo.CourseLockInfo;
import com.beltetor.kid.utils.BitmapUtil;
import com.beltetor.kid.utils.ToastUtil;
import com.beltetor.library.image.FrescoUtil;

import java.util.Objects;

public class CourseLockDialog extends Dialog {
    SimpleDraweeView sdvQrCode;
    TextView tvWechatCode;
    TextView tvDesc;
    TextView tvSaveToLocal;
    ImageView ivClose;



    public CourseLockDialog(@NonNull Context context, CourseLockInfo courseLockInfo) {
        super(context, R.style.customDialogTheme);
        setCanceledOnTouchOutside(false);
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_course_lock, null);

        sdvQrCode = inflate.findViewById(R.id.sdv_qr_code);
        // The QR image is loaded asynchronously by Fresco from the value CourseLockInfo gives as
        // the WeChat code.
        FrescoUtil.displayImage(sdvQrCode,courseLockInfo.getWechatCode());

        tvWechatCode = inflate.findViewById(R.id.tv_wechat_code);
        tvWechatCode.setText(courseLockInfo.getWechatAccountNo());
        // The underline flag is added to the paint flags already set on this paint, so they are
        // kept.
        tvWechatCode.setPaintFlags(tvWechatCode.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The copied text is read from the view when tapped, so it is whatever the view shows, set
        // just above from the account number.
        tvWechatCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取剪贴板管理器
                ClipboardManager cm = (ClipboardManager) Objects.requireNonNull(getContext()).getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("wechatCode", tvWechatCode.getText().toString());
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                ToastUtil.show(getContext(),"微信号已复制");
            }
        });

        tvDesc = inflate.findViewById(R.id.textview);
        tvDesc.setText(courseLockInfo.getDescription());

        tvSaveToLocal = inflate.findViewById(R.id.tv_save);
        tvSaveToLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBitmapToLocal();
            }
        });

        ivClose = inflate.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(inflate);
    }


    /**
     * Captures the QR view as it is drawn at the moment save is tapped, so the saved picture
     * matches what is on screen at that time. If no bitmap comes back, the method returns without
     * a toast or a prompt.
     */
    public void saveBitmapToLocal() {
        Bitmap bitmap = BitmapUtil.convertViewToBitmap(sdvQrCode);
        if (bitmap == null) {
            return;
        }
        BitmapUtil.saveImageToGallery(getContext(), bitmap, getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath());
        // The bitmap is only needed for the save, so its memory is freed here, and nothing after
        // this line may touch it.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();//回收bitmap空间
        }
        ToastUtil.show(getContext(),"图片复制成功\n正在跳转微信!");
        // The confirm dialog is a local that the listener captures, so each button can close that
        // dialog before it acts.
        CommonConfirmDialog commonConfirmDialog = new CommonConfirmDialog(getContext());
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

                // WeChat is found by its package name, and if it is not installed the user gets a
                // toast and nothing is launched.
                if (!OtherAppUtil.isAppInstall(getContext(),"com.tencent.mm")){
                    ToastUtil.show(getContext(),"未检测到微信客户端");
                    return;
                }
                // Launches WeChat at its launcher activity, named by package and class.
                OtherAppUtil.openApp(getContext(),"com.tencent.mm","com.tencent.mm.ui.LauncherUI");
            }
        });
        commonConfirmDialog.show();
    }
}
