/*
 * Builds share dialogs for a homework share image, a chapter report web page and an exam web page,
 * and sends the chosen content through a ShareAction to WeixinChat or WeixinCircle. Both fetch
 * methods show the static waitingDialog and observe a MainPageRepository request. On success they
 * go on to the matching private showShareDialog overload, which dismisses that same waitingDialog
 * just before it shows its own dialog. The image path adds a step: inflateBitmap fills an
 * off-screen layout, waits one second and renders it to a bitmap. shareExam needs no fetch and
 * skips the waiting dialog.
 */
package com.beltetor.kid.utils;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger.util.OtherAppUtil;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.R;
import com.beltetor.kid.TuoApplication;
import com.beltetor.kid.base.widget.WaitingDialog;
import com.beltetor.kid.mainpage.bo.HomeworkShareInfoBO;
import com.beltetor.kid.mainpage.bo.HomeworkShareTipsBO;
import com.beltetor.kid.mainpage.repository.MainPageRepository;
import com.beltetor.social.action.ShareAction;
import com.beltetor.social.emun.Platform;
import com.beltetor.social.listener.ShareCallback;
import com.beltetor.social.modle.ShareImage;
import com.beltetor.social.modle.ShareWebPage;

public class ShareUtil {
    /**
     * Shared by all calls. Each fetch replaces it, and the showShareDialog overloads and the
     * failure branches dismiss whichever instance was stored last.
     */
    static WaitingDialog waitingDialog;

    private static void dismissWaitingDialog() {
        WaitingDialog dialog = waitingDialog;
        waitingDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // Its activity was destroyed and took the window with it.
            }
        }
    }

    //获取分享图片
    public static void getHomeworkShareInfo(LifecycleOwner lifecycleOwner, Long courseChapterId) {
        // lifecycleOwner must also be a Context, since it is cast here and again inside the
        // observer; otherwise the cast throws.
        dismissWaitingDialog();
        waitingDialog = new WaitingDialog((Context) lifecycleOwner);
        waitingDialog.setMsg("请稍等...");
        waitingDialog.show();
        MainPageRepository.getInstance().getHomeworkShareInfo(courseChapterId).observe(lifecycleOwner, new Observer<FingerResult<HomeworkShareInfoBO>>() {
            @Override
            public void onChanged(@Nullable FingerResult<HomeworkShareInfoBO> homeworkShareInfoBOFingerResult) {
                // Success goes on to build the image and leaves the waiting dialog up until
                // showShareDialog closes it. Failure closes it and toasts the message. Any other
                // state does nothing, and the dialog stays.
                if (homeworkShareInfoBOFingerResult.isSuccess()) {
                    inflateBitmap((Context) lifecycleOwner, homeworkShareInfoBOFingerResult.getRes());
                } else if (homeworkShareInfoBOFingerResult.isFailure()) {
                    dismissWaitingDialog();
                    ToastUtil.show((Context) lifecycleOwner, homeworkShareInfoBOFingerResult.getMsg());
                }
            }
        });
    }


    private static void inflateBitmap(Context context, HomeworkShareInfoBO homeworkShareInfo) {

        // Inflated with no parent and never attached to a window, so it is drawn only when
        // convertViewToBitmap renders it.
        final ConstraintLayout rootView = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.dialog_share_content, null);

        final ImageView sdvCover = rootView.findViewById(R.id.sdv_cover);
        TextView tvChapterName = rootView.findViewById(R.id.tv_chapter_name);
        TextView tvUserName = rootView.findViewById(R.id.tv_user_name);
        TextView tvStudyDuration = rootView.findViewById(R.id.tv_study_duration);
        TextView tvStudyTotal = rootView.findViewById(R.id.tv_study_total);
        TextView tvHomeworkCount = rootView.findViewById(R.id.tv_homework_count);
        final ImageView sdvQrCode = rootView.findViewById(R.id.sdv_qr_code);


        //作业封面
        if (homeworkShareInfo.getSubmitHomeworkInfo() != null) {
            // The cover is made visible and loaded only when submitted homework info exists.
            sdvCover.setVisibility(View.VISIBLE);
            // Images arrive through callbacks that set them on the off-screen view; only images
            // set before the delayed capture below end up in the bitmap.
            BitmapUtil.getBitmapFromUrl(context, homeworkShareInfo.getSubmitHomeworkInfo().getImagePath(), new BitmapUtil.OnFinishListener() {
                @Override
                public void onResult(Bitmap bitmap) {
                    sdvCover.setImageBitmap(bitmap);
                }
            });
        }

        tvChapterName.setText(homeworkShareInfo.getChapterStudyInfo().getChapterName());
        // Prefixes the nickname with a fixed label; the three counts below are shown as plain
        // numbers through String.valueOf.
        tvUserName.setText("作者 " + homeworkShareInfo.getUserInfo().getNickName());
        tvStudyDuration.setText(String.valueOf(homeworkShareInfo.getChapterStudyInfo().getThisChapterStudyDuration()));
        tvStudyTotal.setText(String.valueOf(homeworkShareInfo.getChapterStudyInfo().getTotalStudyDuration()));
        tvHomeworkCount.setText(String.valueOf(homeworkShareInfo.getChapterStudyInfo().getHomeworkInfoCount()));


        //应用市场二维码
        BitmapUtil.getBitmapFromUrl(context, homeworkShareInfo.getAppMarketQRCode(), new BitmapUtil.OnFinishListener() {
            @Override
            public void onResult(Bitmap bitmap) {
                sdvQrCode.setImageBitmap(bitmap);
            }
        });

        //延时生成分享图
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Renders at the sizes of the dimen resources dp_414 by dp_818, cut from float to
                // whole pixels. The capture happens 1000 ms after the image loads were started,
                // whatever state they are in.
                if (context instanceof Activity
                        && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
                    dismissWaitingDialog();
                    return;
                }
                Bitmap rootBitmap = BitmapUtil.convertViewToBitmap(rootView, (int) context.getResources().getDimension(R.dimen.dp_414), (int) context.getResources().getDimension(R.dimen.dp_818));
                showShareDialog(context, rootBitmap);
            }
        }, 1000);

    }

    /**
     * Shows the rendered bitmap in a full-screen dialog with two share buttons and a cancel
     * button; one ShareImage built from rootBitmap serves both buttons.
     */
    private static void showShareDialog(final Context context, final Bitmap rootBitmap) {
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View view = View.inflate(context, R.layout.dialog_share_picture, null);

        ImageView ivPicture = view.findViewById(R.id.iv_picture);
        ivPicture.setImageBitmap(rootBitmap);

        // The callback only toasts the outcome: a fixed message on success or cancel, and the
        // error text on failure.
        final ShareAction mShareAction = SocialUtil.getInstance().getShareAction(context, new ShareCallback() {
            @Override
            public void onSuccess(Platform platform) {
                ToastUtil.show(context, "分享成功");
            }

            @Override
            public void onFailure(String error) {
                ToastUtil.show(context, error);
            }

            @Override
            public void onCancle() {
                ToastUtil.show(context, "取消分享");
            }
        });
        final ShareImage shareImage = new ShareImage(context, rootBitmap);
        view.findViewById(R.id.tv_share_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each share button closes the dialog before checking that the app package is
                // installed; if the package is missing, a toast is shown and nothing is shared.
                dialog.dismiss();
                if (!OtherAppUtil.isAppInstall(context, "com.tencent.mm")) {
                    ToastUtil.show(context, "未检测到微信客户端");
                    return;
                }
                // Sends to WeixinChat; the second button differs only in sending to WeixinCircle.
                mShareAction.with(shareImage).to(Platform.WeixinChat);
            }
        });
        view.findViewById(R.id.tv_share_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!OtherAppUtil.isAppInstall(context, "com.tencent.mm")) {
                    ToastUtil.show(context, "未检测到微信客户端");
                    return;
                }
                mShareAction.with(shareImage).to(Platform.WeixinCircle);
            }
        });

        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);

        Window window = dialog.getWindow();
        // Fills the screen, since the dialog holds only the picture and its buttons.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Closes the waiting dialog opened by getHomeworkShareInfo, if that field is still set.
        dismissWaitingDialog();
        dialog.show();
    }

    //获取课程分享tips
    public static void getHomeworkShareTips(final Context context, final Long courseChapterId) {
        // Here the same object is used as a Context and cast to LifecycleOwner for observe, so it
        // must be both.
        dismissWaitingDialog();
        waitingDialog = new WaitingDialog(context);
        waitingDialog.setMsg("请稍等...");
        waitingDialog.show();
        MainPageRepository.getInstance().getHomeworkShareTips(courseChapterId).observe((LifecycleOwner) context, new Observer<FingerResult<HomeworkShareTipsBO>>() {
            @Override
            public void onChanged(@Nullable FingerResult<HomeworkShareTipsBO> shareTipsResult) {
                if (shareTipsResult.isSuccess()) {
                    // Passes the chapter id on, because the shared web page link is built from it.
                    showShareDialog(context, shareTipsResult.getRes(), courseChapterId);
                } else if (shareTipsResult.isFailure()) {
                    ToastUtil.show(context, shareTipsResult.getMsg());
                    dismissWaitingDialog();
                }
            }
        });
    }

    private static void showShareDialog(final Context context, final HomeworkShareTipsBO homeworkShareTipsBO, final Long courseChapterId) {
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View view = View.inflate(context, R.layout.bottom_share_container, null);

        final ShareAction mShareAction = SocialUtil.getInstance().getShareAction(context, new ShareCallback() {
            @Override
            public void onSuccess(Platform platform) {
                ToastUtil.show(context, "分享成功");
            }

            @Override
            public void onFailure(String error) {
                ToastUtil.show(context, error);
            }

            @Override
            public void onCancle() {
                ToastUtil.show(context, "取消分享");
            }
        });
        // The link is the current H5 server plus a path with the chapter id and the signed-in user
        // id, both filled by %d. Title, description and cover come from the fetched tips.
        final ShareWebPage shareWebPage = new ShareWebPage(String.format(TuoApplication.currentH5Server + "user/shareReport?chapterId=%d&userId=%d", courseChapterId, FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId()),
                homeworkShareTipsBO.getTitle(), homeworkShareTipsBO.getDesc(), new ShareImage(context, homeworkShareTipsBO.getCover(), true));


        view.findViewById(R.id.tv_share_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!OtherAppUtil.isAppInstall(context, "com.tencent.mm")) {
                    ToastUtil.show(context, "未检测到微信客户端");
                    return;
                }
                mShareAction.with(shareWebPage).to(Platform.WeixinChat);
            }
        });
        view.findViewById(R.id.tv_share_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!OtherAppUtil.isAppInstall(context, "com.tencent.mm")) {
                    ToastUtil.show(context, "未检测到微信客户端");
                    return;
                }
                mShareAction.with(shareWebPage).to(Platform.WeixinCircle);
            }
        });

        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);

        Window window = dialog.getWindow();
        // Unlike the image dialog, this one sits at the bottom and takes only its content height.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dismissWaitingDialog();
        // Both outcomes of getHomeworkShareTips end by closing waitingDialog: this line on
        // success, and the failure branch directly.
        dialog.show();
    }

    /**
     * Uses the same bottom share sheet as the tips dialog, built straight from the given cover,
     * title and desc, with a link that carries only the user id.
     */
    public static void shareExam(Context context, String cover, String title, String desc) {
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View view = View.inflate(context, R.layout.bottom_share_container, null);

        final ShareAction mShareAction = SocialUtil.getInstance().getShareAction(context, new ShareCallback() {
            @Override
            public void onSuccess(Platform platform) {
                ToastUtil.show(context, "分享成功");
            }

            @Override
            public void onFailure(String error) {
                ToastUtil.show(context, error);
            }

            @Override
            public void onCancle() {
                ToastUtil.show(context, "取消分享");
            }
        });
        final ShareWebPage shareWebPage = new ShareWebPage(String.format(TuoApplication.currentH5Server + "topic?userId=%d", FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId()),
                title, desc, new ShareImage(context, cover, true));


        view.findViewById(R.id.tv_share_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!OtherAppUtil.isAppInstall(context, "com.tencent.mm")) {
                    ToastUtil.show(context, "未检测到微信客户端");
                    return;
                }
                mShareAction.with(shareWebPage).to(Platform.WeixinChat);
            }
        });
        view.findViewById(R.id.tv_share_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!OtherAppUtil.isAppInstall(context, "com.tencent.mm")) {
                    ToastUtil.show(context, "未检测到微信客户端");
                    return;
                }
                mShareAction.with(shareWebPage).to(Platform.WeixinCircle);
            }
        });

        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Shown without touching waitingDialog, so it leaves any pending fetch's waiting dialog as
        // it is.
        dialog.show();
    }


}
