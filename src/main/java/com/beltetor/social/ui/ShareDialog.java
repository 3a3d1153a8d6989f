/*
 * Shows a bottom sheet of share targets and reports which one was tapped to a caller-supplied
 * listener. The fragment saves its activity in onCreate, builds a full-width, undimmed dialog
 * anchored to the bottom in onCreateDialog, then inflates and wires the buttons in onCreateView;
 * the DialogFragment lifecycle runs these in that order. Choosing a platform only forwards the
 * tap; the sheet closes through the cancel button or a touch outside.
 */
package com.beltetor.social.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.beltetor.social.R;

public class ShareDialog extends DialogFragment implements View.OnClickListener {
    private Context mContext;

    private LinearLayout llShareWeixin;
    private LinearLayout llShareWeixinCircle;
    private LinearLayout llShareWeibo;
    private LinearLayout llShareQQ;
    private LinearLayout llShareQQZone;
    private Button btCancel;

    private ShareDialogItemClickListener mItemClickListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved here because onCreateDialog, which runs after onCreate, needs a context to build
        // the dialog.
        mContext = getActivity();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(mContext, R.style.shareDialog);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // A dim amount of zero leaves the content behind the sheet undarkened, and the width and
        // height make it span the screen while taking only the height of its content.
        lp.dimAmount = 0f;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout attributes on the layout's root are not applied;
        // the window settings in onCreateDialog size it.
        View view = inflater.inflate(R.layout.dialog_share, null);

        llShareWeixin = view.findViewById(R.id.ll_share_weixin);
        llShareWeixin.setOnClickListener(this);

        llShareWeixinCircle = view.findViewById(R.id.ll_share_weixin_circle);
        llShareWeixinCircle.setOnClickListener(this);

        llShareQQ = view.findViewById(R.id.ll_share_qq);
        llShareQQ.setOnClickListener(this);

        llShareQQZone = view.findViewById(R.id.ll_share_qq_zone);
        llShareQQZone.setOnClickListener(this);

        llShareWeibo = view.findViewById(R.id.ll_share_weibo);
        llShareWeibo.setOnClickListener(this);

        btCancel = view.findViewById(R.id.bt_cancle_share);
        btCancel.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in onCreateView. With no listener
        // set, platform taps do nothing, and only cancel still acts.
        if (llShareWeixin == v) {
            if (mItemClickListener != null) {
                mItemClickListener.weixinClick();
            }
        } else if (llShareWeixinCircle == v) {
            if (mItemClickListener != null) {
                mItemClickListener.weixinCircleClick();
            }
        } else if (llShareQQ == v) {
            if (mItemClickListener != null) {
                mItemClickListener.qqClick();
            }
        } else if (llShareQQZone == v) {
            if (mItemClickListener != null) {
                mItemClickListener.qZoneClick();
            }
        } else if (llShareWeibo == v) {
            if (mItemClickListener != null) {
                mItemClickListener.weiboClick();
            }
        } else if (btCancel == v) {
            dismiss();
        }
    }

    public void setItemClickListener(ShareDialogItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }
}
