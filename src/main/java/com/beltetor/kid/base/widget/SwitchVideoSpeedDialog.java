/*
 * Side panel for picking video playback speed among 2.0, 1.5, 1.0 and 0.5. The constructor takes
 * the listener and the current speed; onCreate docks a full-height window to the right, pre-checks
 * the radio button matching the current speed, then listens for a new choice, reports its speed
 * and dismisses.
 */
package com.beltetor.kid.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.beltetor.kid.R;

public class SwitchVideoSpeedDialog extends Dialog {


    RadioGroup rgSwitch;
    RadioButton rb0_5, rb1_0, rb1_5, rb2_0;
    OnSwitchListener listener;
    /**
     * Compared with == against the four choices; these values are exact in float, but any other
     * speed leaves no button checked.
     */
    float currentSpeed;


    public SwitchVideoSpeedDialog(@NonNull Context context, OnSwitchListener listener, float speed) {
        super(context, R.style.DialogTheme);
        this.listener = listener;
        currentSpeed = speed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_switch);
        Window window = getWindow();
        window.setGravity(Gravity.RIGHT);  // 此处可以设置dialog显示的位置
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);  //  设置宽高
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rb2_0 = findViewById(R.id.rb_2_0);
        rb1_5 = findViewById(R.id.rb_1_5);
        rb1_0 = findViewById(R.id.rb_1_0);
        rb0_5 = findViewById(R.id.rb_0_5);
        // Runs before the change listener is attached, so pre-checking the current speed neither
        // reports a switch nor dismisses the dialog.
        setPreCheckedButton();
        rgSwitch = findViewById(R.id.rg_switch);
        rgSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each button id to its speed; an id outside the four still dismisses without
                // calling the listener.
                if (checkedId == R.id.rb_2_0) {
                    listener.onSwitch(2.0F);
                } else if (checkedId == R.id.rb_1_5) {
                    listener.onSwitch(1.5F);
                } else if (checkedId == R.id.rb_1_0) {
                    listener.onSwitch(1.0F);
                } else if (checkedId == R.id.rb_0_5) {
                    listener.onSwitch(0.5F);
                }
                dismiss();
            }
        });

    }

    private void setPreCheckedButton() {
        if (currentSpeed == 2.0F)
            rb2_0.setChecked(true);
        else if (currentSpeed == 1.5F)
            rb1_5.setChecked(true);
        else if (currentSpeed == 1.0F)
            rb1_0.setChecked(true);
        else if (currentSpeed == 0.5F)
            rb0_5.setChecked(true);
    }

    /**
     * Replaces the constructor's listener; it is read only when a choice is made, so it may be
     * changed after the dialog is created.
     */
    public void setListener(OnSwitchListener listener) {
        this.listener = listener;
    }


    public interface OnSwitchListener {
        void onSwitch(float speed);
    }
}
