/*
 * Shows the devices the current user is logged in on and lets them remove one. onCreate styles the
 * action bar, then initView builds the list adapter, the row click handler and the empty page
 * retry, and only after that getDataFromServer requests the list for the current user id and this
 * phone's Android id. A row click asks the repository to delete that device by its IMEI. A
 * successful delete refetches the whole list, so the count header and the rows both come from a
 * fresh server response rather than from local edits.
 */
package com.beltetor.kid.login.ui.activity;

import android.arch.lifecycle.Observer;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.common.collect.Lists;
import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger_lib_actionbar.FingerActionBarHelper;
import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.finger_lib_livedata_emptypage.EmptyPageObserver;
import com.beltetor.kid.R;
import com.beltetor.kid.base.widget.WaitingDialog;
import com.beltetor.kid.login.bo.UserLoginedDeviceInfoBO;
import com.beltetor.kid.login.repository.LoginRepository;
import com.beltetor.kid.login.ui.itemviewbinder.DeviceItemViewBinder;
import com.beltetor.kid.mainpage.ui.widget.CustomEmptyPageWidget;
import com.beltetor.kid.utils.ToastUtil;
import com.beltetor.library.utils.DeviceUtils;
import com.beltetor.library.utils.DisplayUtil;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Reached through its ARouter path, so callers navigate by route string rather than by class.
 */
@Route(path = "/login/devices_manager")
public class DevicesManagerActivity extends FingerBaseAppCompatActivity{

    TextView tvDevicesCount;
    RecyclerView recyclerView;
    MultiTypeAdapter multiTypeAdapter;
    CustomEmptyPageWidget emptyPageWidget;

    /**
     * Lets the delete callback dismiss the removal progress dialog; each row click creates a new
     * dialog and replaces this reference.
     */
    WaitingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices_manager);
        FingerActionBarHelper.init(this, "设备管理");
        // getDimension returns pixels and setTextSize reads its argument as sp, so the value is
        // converted with px2sp first.
        FingerActionBarHelper.getFingerActionBar().getCenterTextView().setTextSize(DisplayUtil.px2sp((getResources().getDimension(R.dimen.sp_18))));
        FingerActionBarHelper.getFingerActionBar().getCenterTextView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // initView must come first, because getDataFromServer passes emptyPageWidget to its
        // observer when the observer is built and would pass null if the widget had not yet been
        // looked up.
        initView();
        getDataFromServer();
    }

    private void initView() {
        tvDevicesCount = findViewById(R.id.tv_devices_count);
        recyclerView = findViewById(R.id.recycleview);
        multiTypeAdapter = new MultiTypeAdapter();
        DeviceItemViewBinder deviceItemViewBinder = new DeviceItemViewBinder();
        deviceItemViewBinder.setOnItemClickListener(new DeviceItemViewBinder.OnItemClickListener() {
            @Override
            public void onItemClick(UserLoginedDeviceInfoBO item) {
                dialog = new WaitingDialog(DevicesManagerActivity.this);
                dialog.setMsg("正在移除").show();
                // Deletes by the row's IMEI for the logged-in user id, and observes the returned
                // LiveData with this activity as owner, so the callback is tied to the activity's
                // lifecycle.
                LoginRepository.getInstance().deleteUserDevice(item.getImei(),
                        FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId())
                        .observe(DevicesManagerActivity.this, new Observer<FingerResult<Boolean>>() {
                            @Override
                            public void onChanged(@Nullable FingerResult<Boolean> booleanFingerResult) {
                                // Only success or failure dismisses the dialog, and any other
                                // result state leaves it showing. On success the list is fetched
                                // again rather than the row being removed locally.
                                if (booleanFingerResult.isSuccess()){
                                    dialog.dismiss();
                                    getDataFromServer();
                                }else if (booleanFingerResult.isFailure()){
                                    dialog.dismiss();
                                    ToastUtil.show(DevicesManagerActivity.this, "移除失败："+booleanFingerResult.getMsg());
                                }
                            }
                        });
            }
        });
        // Only UserLoginedDeviceInfoBO items have a registered binder, so they are the only item
        // type this adapter can show.
        multiTypeAdapter.register(UserLoginedDeviceInfoBO.class, deviceItemViewBinder);
        recyclerView.setAdapter(multiTypeAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        emptyPageWidget = findViewById(R.id.empty_page_widget);
        // Retry from the empty page repeats the same fetch used on startup.
        emptyPageWidget.setRetryListener(new CustomEmptyPageWidget.RetryListener() {
            @Override
            public void retry() {
                getDataFromServer();
            }
        });

    }

    /**
     * Requests the devices for the current user id together with this phone's Android id. The
     * EmptyPageObserver is given the empty page widget, and the list is delivered through
     * onSuccess.
     */
    private void getDataFromServer() {
        LoginRepository.getInstance().getDevicesList(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId(),
                DeviceUtils.getAndroidId())
                .observe(DevicesManagerActivity.this, new EmptyPageObserver<List<UserLoginedDeviceInfoBO>>(emptyPageWidget) {
                    @Override
                    protected void onSuccess(List<UserLoginedDeviceInfoBO> userLoginedDeviceInfoBOS) {
                        List<Object> items = Lists.newArrayList();
                        // The header shows the response size against a fixed 5, so three devices
                        // give "(3/5)". The number comes from the response, not from the adapter.
                        tvDevicesCount.setText(String.format("设备一览（%d/5)", userLoginedDeviceInfoBOS.size()));
                        // Copied into a List<Object> because the multi-type adapter takes an
                        // untyped item list.
                        for (UserLoginedDeviceInfoBO item : userLoginedDeviceInfoBOS){
                            items.add(item);
                        }
                        multiTypeAdapter.setItems(items);
                        // setItems only replaces the backing list, so notifyDataSetChanged is
                        // needed to redraw the rows.
                        multiTypeAdapter.notifyDataSetChanged();
                    }
        });
    }
}
