/*
 * Confirmation dialog with an optional title and message, a positive button that always shows, and
 * a negative button that shows only when it has a label. Builder collects the texts, click
 * handlers and cancelable flag and passes them to the constructor. Nothing is bound to views until
 * onCreate inflates the layout, finds the views, applies the data and then the window settings.
 * Button clicks pass the dialog to the CommonDialogInterface handler and do not dismiss it
 * themselves, so each handler decides whether to close it.
 */
package com.beltetor.solo.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class CommonDialog extends Dialog {

    private String mTitle;
    private String mContent;
    private String mPosTitle;
    private String mNegTitle;
    /**
     * Defaults to true and is replaced by the constructor argument; setCancelable applies it in
     * configDialog.
     */
    private Boolean mIsCanCancel = true;

    private TextView mTitleTv;
    private TextView mContentTv;
    private TextView mPosBtn;
    private TextView mNegBtn;

    private CommonDialogInterface mPosClick;
    private CommonDialogInterface mNegClick;

    /**
     * Only stores the values, because the views do not exist until onCreate.
     */
    public CommonDialog(@NonNull Context context, String mTitle, String mContent, String mPosTitle, CommonDialogInterface mPosClick, String mNegTitle,
            CommonDialogInterface mNegClick, Boolean isCanCancel) {
        super(context, R.style.Dialog_Tip);
        this.mTitle = mTitle;
        this.mContent = mContent;
        this.mPosTitle = mPosTitle;
        this.mPosClick = mPosClick;
        this.mNegTitle = mNegTitle;
        this.mNegClick = mNegClick;
        this.mIsCanCancel = isCanCancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_dialog_common);

        // initView must run before setData, since setData writes into the views that initView
        // finds.
        initView();
        setData();
    }

    private void initView() {
        mTitleTv = findViewById(R.id.tv_title);
        mContentTv = findViewById(R.id.tv_content);

        mPosBtn = findViewById(R.id.btn_pos);
        mNegBtn = findViewById(R.id.btn_neg);
    }

    private void setData() {
        //t1. 是否设置标题
        mTitleTv.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        mTitleTv.setText(mTitle);

        //t2. 是否设置内容
        mContentTv.setVisibility(TextUtils.isEmpty(mContent) ? View.GONE : View.VISIBLE);
        mContentTv.setText(mContent);

        //t3. 是否设置确定按钮
        mPosBtn.setText(TextUtils.isEmpty(mPosTitle) ? "确定" : mPosTitle);
        mPosBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no handler the button does nothing and the dialog stays open.
                if (mPosClick != null) {
                    mPosClick.onClick(CommonDialog.this);
                }
            }
        });

        // The negative button exists only when it has a label, so a handler given without a label
        // is never attached.
        if (TextUtils.isEmpty(mNegTitle)) {
            mNegBtn.setVisibility(View.GONE);
        } else {
            mNegBtn.setVisibility(View.VISIBLE);
            mNegBtn.setText(mNegTitle);
            mNegBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNegClick != null) {
                        mNegClick.onClick(CommonDialog.this);
                    }
                }
            });
        }

        configDialog();
    }

    private void configDialog() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Centers the dialog vertically and sets the attribute sizes to wrap the content.
            dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        setCancelable(mIsCanCancel);
    }

    /**
     * The setters ignore empty strings and null handlers. A later call with an empty value
     * therefore keeps the earlier value instead of clearing it.
     */
    public static final class Builder {
        private Context mContext;
        private String mTitle;
        private String mContent;
        private String mPosTitle;
        private String mNegTitle;
        private Boolean mIsCanCancel = true;

        private CommonDialogInterface mPosClick;
        private CommonDialogInterface mNegClick;


        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setTitle(String title) {
            if (!TextUtils.isEmpty(title))
                this.mTitle = title;

            return this;
        }

        public Builder setContent(String content) {
            if (!TextUtils.isEmpty(content))
                this.mContent = content;

            return this;
        }

        public Builder setPosTitle(String posTitle) {
            if (!TextUtils.isEmpty(posTitle))
                this.mPosTitle = posTitle;

            return this;
        }

        public Builder setPosClick(CommonDialogInterface posClick) {
            if (posClick != null)
                this.mPosClick = posClick;

            return this;
        }

        public Builder setNegTitle(String negTitle) {
            if (!TextUtils.isEmpty(negTitle))
                this.mNegTitle = negTitle;

            return this;
        }

        public Builder setNegClick(CommonDialogInterface negClick) {
            if (negClick != null)
                this.mNegClick = negClick;

            return this;
        }

        /**
         * Unlike the other setters, this always overwrites the flag.
         */
        public Builder setCanCancel(boolean isCanCancel) {
            mIsCanCancel = isCanCancel;
            return this;
        }

        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(mContext, mTitle, mContent, mPosTitle, mPosClick, mNegTitle, mNegClick, mIsCanCancel);
            return dialog;
        }
    }

    /**
     * The handler receives the dialog so it can dismiss it itself.
     */
    public interface CommonDialogInterface {
        void onClick(Dialog dialog);
    }
}
