/*
 * Progress dialog shown by UploadHomeworkHelper while a homework video is uploaded: a horizontal
 * bar and a percent text. Touching outside does not close it, but the back key does, and
 * UploadHomeworkHelper treats a closed dialog (isShowing() == false) as a cancelled upload.
 */
package com.beltetor.music;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltetor.kid.R;

public class UploadHomeworkDialog extends Dialog {
    private final ProgressBar pbUpload;
    private final TextView tvPercent;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadHomeworkDialog(@NonNull Context context) {
        super(context, R.style.customDialogTheme);
        setCanceledOnTouchOutside(false);
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_upload_homework, null);
        pbUpload = content.findViewById(R.id.pb_upload);
        tvPercent = content.findViewById(R.id.tv_upload_percent);
        setContentView(content);
        applyProgress(0);
    }

    /**
     * Shows progress in percent; values outside 0..100 are clamped. Safe to call from any thread:
     * off the main thread the update is posted to it.
     */
    public void setProgress(final int progress) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            applyProgress(progress);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    applyProgress(progress);
                }
            });
        }
    }

    private void applyProgress(int progress) {
        int p = Math.max(0, Math.min(100, progress));
        pbUpload.setProgress(p);
        tvPercent.setText(p + "%");
    }
}
