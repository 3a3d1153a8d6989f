/*
 * Bottom-sheet dialog offering camera, album and cancel choices. Callers chain setCameraMessage,
 * setAlbumMessage and setOnClickListener, then show it. onCreate inflates the layout, docks the
 * window to the bottom at full width, and initView applies the stored labels and wires the three
 * buttons. Any choice dismisses the dialog first, then reports camera or album to the listener if
 * one is set.
 */
package com.beltetor.kid.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.beltetor.kid.R;

public class PickPictureDialog extends Dialog {
    TextView tvCamera;
    TextView tvAlbum;
    TextView tvCancel;
    private OnClickListener listener;


    /**
     * Custom labels, read only once in initView, so they must be set before the dialog is first
     * shown; null or empty keeps the layout's own text.
     */
    String cameraMsg, albumMsg;

    public PickPictureDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pick_picture);
        setDialogStartPositon();
        initView();
    }

    private void setDialogStartPositon() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);  // 此处可以设置dialog显示的位置
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);  //  设置宽高
    }

    private void initView() {
        tvCamera = findViewById(R.id.tv_take_photo);
        if (!TextUtils.isEmpty(cameraMsg)) {
            tvCamera.setText(cameraMsg);
        }
        tvAlbum = findViewById(R.id.tv_take_pic);
        if (!TextUtils.isEmpty(albumMsg)) {
            tvAlbum.setText(albumMsg);
        }
        tvCancel = findViewById(R.id.tv_cancel);
        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the listener runs with the dialog already closed;
                // with a null listener the tap just closes it.
                dismiss();

                if (listener != null)
                    listener.onCameraClick();
            }
        });


        tvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                if (listener != null)
                    listener.onAlbumClick();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Returns this so the setters can be chained before show.
     */
    public PickPictureDialog setCameraMessage(String msg) {
        cameraMsg = msg;
        return this;
    }


    public PickPictureDialog setAlbumMessage(String msg) {
        albumMsg = msg;
        return this;
    }

    public PickPictureDialog setOnClickListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }


    public interface OnClickListener {
        void onCameraClick();

        void onAlbumClick();
    }


}
