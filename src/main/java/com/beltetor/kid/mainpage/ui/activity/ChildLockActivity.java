/*
 * Shows the child lock switch, keeps its on/off state in Hawk storage and posts a
 * RefreshUserCenterEvent whenever the user flips it.
 */
package com.beltetor.kid.mainpage.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.orhanobut.hawk.Hawk;
import com.beltetor.finger_lib_actionbar.FingerActionBarHelper;
import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;
import com.beltetor.kid.R;
import com.beltetor.kid.mainpage.event.RefreshUserCenterEvent;
import com.beltetor.library.utils.DisplayUtil;
import com.beltetor.library.utils.EventBusUtil;

@Route(path = "/main_page/child_lock")
public class ChildLockActivity extends FingerBaseAppCompatActivity {

    /**
     * Hawk key for the lock state; a missing value reads as false, which means off.
     */
    public static String KEY_CHILD_LOCK_STATUS = "key_child_lock_status";

    Switch lockSwitch;
    TextView tvLockStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_lock);

        FingerActionBarHelper.init(this, "儿童锁");
        FingerActionBarHelper.getFingerActionBar().getCenterTextView().setTextSize(DisplayUtil.px2sp(getResources().getDimension(R.dimen.sp_18)));
        FingerActionBarHelper.getFingerActionBar().getCenterTextView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        initView();
    }

    private void initView() {
        tvLockStatus = findViewById(R.id.tv_lock_status);

        lockSwitch = findViewById(R.id.switch_lock);
        // The stored state is applied before the listener is attached, so restoring it neither
        // rewrites Hawk nor posts an event.
        lockSwitch.setChecked(Hawk.get(KEY_CHILD_LOCK_STATUS, false));
        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Hawk.put(KEY_CHILD_LOCK_STATUS, isChecked);
                tvLockStatus.setText(isChecked ? "儿童锁：打开" : "儿童锁：关闭");
                // Each change is saved first and then announced on the event bus, so screens
                // listening for it can redraw from the new stored value.
                EventBusUtil.post(new RefreshUserCenterEvent());
            }
        });

        // The label is set once here because the listener only fires on later changes, not on the
        // initial setChecked.
        tvLockStatus.setText(Hawk.get(KEY_CHILD_LOCK_STATUS, false) ? "儿童锁：打开" : "儿童锁：关闭");
    }
}
