/*
 * Shows a course-finished dialog that stays open when the user taps outside it. Tapping the try
 * text routes to the lottery page on the current H5 server and closes the dialog, and tapping the
 * close icon just closes it.
 */
package com.beltetor.kid.mainpage.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.R;
import com.beltetor.kid.TuoApplication;

public class CourseFinishDialog extends Dialog {
    TextView tvTry;
    ImageView ivClose;



    public CourseFinishDialog(@NonNull Context context) {
        super(context, R.style.customDialogTheme);
        setCanceledOnTouchOutside(false);
        // The layout is inflated with no parent and becomes the dialog's whole content at the end
        // of the constructor, after both click handlers are set.
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_course_finish, null);

        tvTry = inflate.findViewById(R.id.tv_try);
        tvTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is the server value with the relative path appended directly, so the
                // result is only well formed if currentH5Server ends with a slash.
                FingerServiceFactory.getInstance().getFingerRouterService().startRouter(TuoApplication.currentH5Server+"user/lottery?uuid=homework",getContext());
                dismiss();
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
}
