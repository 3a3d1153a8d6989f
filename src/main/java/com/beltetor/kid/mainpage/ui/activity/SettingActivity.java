/*
 * Builds the settings screen, wiring each row to a router destination, an H5 page on the current
 * server, or an action confirmed through CommonConfirmDialog. Clearing the cache renames the cache
 * directory with a "_" prefix, then deletes the renamed tree recursively on a background thread.
 * Logging out shows a WaitingDialog, calls the repository's logout, and on success clears the
 * local account and returns to IndexPageActivity. The device, account-binding and logout rows are
 * hidden when no user is logged in.
 */
package com.beltetor.kid.mainpage.ui.activity;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger_lib_actionbar.FingerActionBarHelper;
import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.R;
import com.beltetor.kid.TuoApplication;
import com.beltetor.kid.base.widget.CommonConfirmDialog;
import com.beltetor.kid.base.widget.WaitingDialog;
import com.beltetor.kid.login.repository.LoginRepository;
import com.beltetor.kid.utils.TTCourseManager;
import com.beltetor.kid.utils.ToastUtil;
import com.beltetor.library.utils.DisplayUtil;
import com.beltetor.library.utils.UtilThread;

import java.io.File;

/**
 * Registered with ARouter under "/main_page/setting".
 */
@Route(path = "/main_page/setting")
public class SettingActivity extends FingerBaseAppCompatActivity {

    RelativeLayout rlAbout;
    RelativeLayout rlClearCache;
    RelativeLayout rlDevices;
    RelativeLayout rlBindAccount;
    RelativeLayout rlUserAgreement;
    RelativeLayout rlUserPrivacy;
    TextView tvLogout;

    /**
     * Created when logout is confirmed and kept in a field so loginOut's observer can dismiss it
     * on either result.
     */
    WaitingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        FingerActionBarHelper.init(this, "设置");
        FingerActionBarHelper.getFingerActionBar().getCenterTextView().setTextSize(DisplayUtil.px2sp(getResources().getDimension(R.dimen.sp_18)));
        FingerActionBarHelper.getFingerActionBar().getCenterTextView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        initView();
    }

    /**
     * 重命名正在使用的文件夹后进行删除，不影响正常使用
     */
    public void renameAndDelete(File fileOrDirectory) {
        // The new name adds "_" in the same parent, for example /data/cache becomes /data/_cache.
        // This frees the original path at once while the slow delete runs.
        final File newFile = new File(fileOrDirectory.getParent()+ File.separator +"_"+fileOrDirectory.getName());
        fileOrDirectory.renameTo(newFile);
        // The delete is passed to UtilThread so walking a large tree does not run on the UI
        // thread.
        UtilThread.execute(new Runnable() {
            @Override
            public void run() {
                delete(newFile);
            }
        });
    }

    public void delete(File fileOrDirectory) {
        // Deletes depth first, because File.delete fails on a directory that is not empty. For
        // _cache/a/b.txt, it removes b.txt, then a, then _cache. Return values are ignored.
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                delete(child);
        fileOrDirectory.delete();
    }

    private void initView() {
        rlAbout = findViewById(R.id.rl_about);
        rlAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FingerServiceFactory.getInstance().getFingerRouterService().build("/setting/about").navigation();
            }
        });

        rlClearCache = findViewById(R.id.rl_clear_cache);
        rlClearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title names the app, using its string resource, as the owner of the data
                // being cleared.
                final CommonConfirmDialog confirmDialog = new CommonConfirmDialog(SettingActivity.this);
                confirmDialog.setTitle(String.format("将清除本设备中所有%s的课程资料和缓存？", getResources().getString(R.string.app_name)))
                        .setCancel("取消").setConfirm("确认清除")
                        .setOnClickListener(new CommonConfirmDialog.OnClickListener() {
                            @Override
                            public void onCancelClick() {
                                confirmDialog.dismiss();
                            }

                            @Override
                            public void onConfirmClick() {
                                confirmDialog.dismiss();
                                // The renamed folder is deleted on a background thread, so a
                                // large cache doesn't hold up the screen. The success toast is
                                // shown whatever the file deletes returned.
                                renameAndDelete(new File(TTCourseManager.getCacheFilePath()));
                                ToastUtil.show(SettingActivity.this, "清除成功！");
                            }
                        });
                confirmDialog.show();
            }
        });

        rlDevices = findViewById(R.id.rl_devices);
        // Login state is read once at creation, so these rows do not reappear or hide if it
        // changes while the screen is open.
        if (!FingerServiceFactory.getInstance().getFingerAccountServiceForKids().isUserLogin()) {
            rlDevices.setVisibility(View.GONE);
        }
        rlDevices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FingerServiceFactory.getInstance().getFingerRouterService().build("/login/devices_manager").navigation();
            }
        });

        rlBindAccount = findViewById(R.id.rl_bind_account);
        if (!FingerServiceFactory.getInstance().getFingerAccountServiceForKids().isUserLogin()) {
            rlBindAccount.setVisibility(View.GONE);
        }
        rlBindAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FingerServiceFactory.getInstance().getFingerRouterService().build("/login/bindAccount").navigation();
            }
        });

        rlUserAgreement = findViewById(R.id.rl_user_agreement);
        rlUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both agreement rows open pages on the current H5 server through the router
                // instead of local screens.
                FingerServiceFactory.getInstance().getFingerRouterService().
                        startRouter(TuoApplication.currentH5Server+"agreement/user", SettingActivity.this);
            }
        });

        rlUserPrivacy = findViewById(R.id.rl_user_privacy);
        rlUserPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FingerServiceFactory.getInstance().getFingerRouterService().
                        startRouter(TuoApplication.currentH5Server+"agreement/privacy", SettingActivity.this);
            }
        });

        tvLogout = findViewById(R.id.tv_logout);
        if (!FingerServiceFactory.getInstance().getFingerAccountServiceForKids().isUserLogin()) {
            tvLogout.setVisibility(View.GONE);
        }
        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommonConfirmDialog confirmDialog = new CommonConfirmDialog(SettingActivity.this);
                confirmDialog.setTitle("确认要退出登录吗？").setCancel("取消").setConfirm("确认")
                        .setOnClickListener(new CommonConfirmDialog.OnClickListener() {
                            @Override
                            public void onCancelClick() {
                                confirmDialog.dismiss();
                            }

                            @Override
                            public void onConfirmClick() {
                                confirmDialog.dismiss();
                                // A new waiting dialog is made for each confirmed logout and
                                // replaces the field's earlier one.
                                dialog = new WaitingDialog(SettingActivity.this);
                                dialog.setMsg("正在登出").show();
                                loginOut();
                            }
                        });
                confirmDialog.show();
            }
        });
    }

    private void loginOut() {
        // Observed with this activity's lifecycle, so no result is delivered after the screen is
        // destroyed.
        LoginRepository.getInstance().logout().observe(this, new Observer<FingerResult<Boolean>>() {
            @Override
            public void onChanged(@Nullable FingerResult<Boolean> booleanFingerResult) {
                // The local account is cleared only after the server confirms.
                // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing
                // IndexPageActivity, including this one, and the extras ask it to show tab index 3
                // without the login prompt.
                if (booleanFingerResult.isSuccess()) {
                    dialog.dismiss();
                    FingerServiceFactory.getInstance().getFingerAccountServiceForKids().logout();
                    Intent intent = new Intent(SettingActivity.this, IndexPageActivity.class);
                    intent.putExtra("index", 3);
                    intent.putExtra("needShowLogin", false);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (booleanFingerResult.isFailure()) {
                    dialog.dismiss();
                    ToastUtil.show(SettingActivity.this, booleanFingerResult.getMsg());
                }
            }
        });
    }

}
