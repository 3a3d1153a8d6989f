/*
 * Shows the about screen: a bold action bar titled with the app name, the current version name,
 * and a tap target that starts an upgrade check.
 */
package com.beltetor.kid.mainpage.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.bugly.beta.Beta;
import com.beltetor.finger_lib_actionbar.FingerActionBarHelper;
import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;
import com.beltetor.kid.R;
import com.beltetor.library.utils.DeviceUtils;
import com.beltetor.library.utils.DisplayUtil;

@Route(path = "/setting/about")
public class AboutActivity extends FingerBaseAppCompatActivity {

    TextView tvVersion;
    TextView tvCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        FingerActionBarHelper.init(this, String.format("关于%s", getResources().getString(R.string.app_name)));
        // getDimension returns pixels while setTextSize(float) reads sp, so the dimension is
        // converted back to sp to land at its declared size.
        FingerActionBarHelper.getFingerActionBar().getCenterTextView().setTextSize(DisplayUtil.px2sp(getResources().getDimension(R.dimen.sp_18)));
        FingerActionBarHelper.getFingerActionBar().getCenterTextView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        initView();
    }

    private void initView() {
        tvVersion = findViewById(R.id.tv_version);
        // The version text is read once at creation from DeviceUtils and prefixed with a V.
        tvVersion.setText("当前应用版本：V" + DeviceUtils.getVersionName());
        tvCheck = findViewById(R.id.tv_check);
        tvCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap asks the Bugly Beta module to check for an upgrade; any resulting
                // prompt comes from that library.
                Beta.checkUpgrade(true, false);
            }
        });
    }
}
