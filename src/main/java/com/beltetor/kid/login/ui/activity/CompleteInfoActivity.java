/*
 * Runs a profile-completion screen: onCreate builds the views and a year-month birthday picker,
 * creates the LoginViewModel, then loads the current user's profile. A successful load creates the
 * UpdateUserProfileQO qo from that profile and fills the form, and from then on the gender, level
 * and birthday listeners write their values into qo. An avatar is picked by camera or album,
 * cropped in TailorActivity and kept as clipPicPath. On submit, a new avatar is first uploaded to
 * Qiniu with a fetched token, then qo is sent, and success leads to IndexPageActivity. Close, skip
 * and back also go there without saving.
 */
package com.beltetor.kid.login.ui.activity;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.contrarywind.view.WheelView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.scanlibrary.ScanActivity;
import com.scanlibrary.UriUtils;
import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger.util.DateUtil;
import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.finger_lib_livedata_emptypage.EmptyPageObserver;
import com.beltetor.kid.CameraActivity;
import com.beltetor.kid.R;
import com.beltetor.kid.base.widget.PickPictureDialog;
import com.beltetor.kid.login.bo.FoundationLevelBO;
import com.beltetor.kid.login.bo.SelfUserProfileBO;
import com.beltetor.kid.login.bo.UploadTokenBO;
import com.beltetor.kid.login.qo.UpdateUserProfileQO;
import com.beltetor.kid.login.repository.LoginRepository;
import com.beltetor.kid.login.viewmodel.LoginViewModel;
import com.beltetor.kid.mainpage.event.RefreshUserCenterEvent;
import com.beltetor.kid.mainpage.ui.activity.IndexPageActivity;
import com.beltetor.kid.mainpage.ui.widget.CustomEmptyPageWidget;
import com.beltetor.kid.utils.ToastUtil;
import com.beltetor.library.AppHolder;
import com.beltetor.library.image.FrescoUtil;
import com.beltetor.library.utils.DisplayUtil;
import com.beltetor.library.utils.EventBusUtil;
import com.beltetor.library.utils.FileUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 完善信息
 */
@Route(path = "/login/complete_info")
@RuntimePermissions
public class CompleteInfoActivity extends FingerBaseAppCompatActivity {

    /**
     * The default 1 stays when no extra is supplied; toNextActivity passes this value on as the
     * "index" extra.
     */
    @Autowired(name = "goWhichTab")
    Integer goWhichTab = 1;//用于在完成资料后跳转到哪个tab

    /**
     * Camera and album both return under GET_PIC_CODE, so both lead to the crop step;
     * EDIT_PIC_CODE marks the crop result.
     */
    private static final int GET_PIC_CODE = 1;
    private static final int EDIT_PIC_CODE = 2;

    LoginViewModel viewModel;
    /**
     * Pending update, null until getUserInfo succeeds; the gender, level and birthday listeners
     * and submitEdit all write into it, so they rely on a completed load.
     */
    UpdateUserProfileQO qo;
    /**
     * Last loaded profile; the birthday click handler reads its birthday to preset the picker.
     */
    SelfUserProfileBO selfUserProfile;
    List<FoundationLevelBO> foundationLevelList;
    private TimePickerView pvCustomLunar;

    //views
    ImageView ivClose;
    TextView tvSkip;
    SimpleDraweeView sdvAvatar;
    RadioButton rbBoy;
    RadioButton rbGirl;
    RadioGroup rgSex;
    EditText etNickName;
    RadioGroup rgAbility;
    EditText tvAge;
    TextView tvCommit;
    CustomEmptyPageWidget emptyPageWidget;

    private Uri pictureUri;
    private Uri clipPictureUri;
    /**
     * File path of the cropped avatar, null until a crop returns; submitEdit uploads an avatar
     * only when this is non-empty.
     */
    private String clipPicPath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_info);
        initView();
        initTimePicker();
        // initView must run before getUserInfo because the profile observer reports loading and
        // error states through emptyPageWidget, and the picker must exist before tvAge can be
        // tapped.
        viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(AppHolder.getApplication())).get(LoginViewModel.class);
        getUserInfo();
    }

    private void toNextActivity() {
        Intent mIntent = new Intent(this, IndexPageActivity.class);
        // If IndexPageActivity is already in the task, the activities above it, this one among
        // them, are cleared and the existing instance receives the intent in onNewIntent;
        // otherwise a new one starts on top, since nothing here calls finish.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mIntent.putExtra("index",goWhichTab);
        startActivity(mIntent);
    }

    private void initView() {
        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toNextActivity();
            }
        });

        tvSkip = findViewById(R.id.tv_skip);
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only skip records the user as having edited the profile; close and back just
                // navigate.
                LoginRepository.getInstance().markProfileEdited(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId());
                toNextActivity();
            }
        });
        sdvAvatar = findViewById(R.id.sdv_avatar);
        sdvAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomDialog();
            }
        });
        rbBoy = findViewById(R.id.rb_boy);
        rbGirl = findViewById(R.id.rb_girl);
        rgSex = findViewById(R.id.rg_sex);
        rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                Log.e("xxh", "checkedId:" + i);
                // Gender codes: girl 0, boy 1, and any other id, including -1 when the group's
                // check is cleared, gives 2.
                if (i == R.id.rb_girl) {
                    //女
                    qo.setGender(0);
                } else if (i == R.id.rb_boy) {
                    //男
                    qo.setGender(1);
                } else {//保密
                    qo.setGender(2);
                }
            }
        });
        etNickName = findViewById(R.id.et_nick_name);
        tvAge = findViewById(R.id.tv_age);

        // Not focusable, so a tap opens the picker rather than the keyboard; the text comes only
        // from the picker or the loaded profile.
        tvAge.setFocusable(false);
        tvAge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With text present, the picker is preset from the loaded profile's birthday, not
                // from a date picked since. For example, "2015年3月" parses to 1 March 2015. An
                // empty field, or a parse failure that is only printed, leaves the picker at its
                // current date.
                if (!TextUtils.isEmpty(tvAge.getText().toString())) {
                    Calendar selectedDate = Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy年M月");
                    if (selfUserProfile.getBirthday() != null) {
                        try {
                            selectedDate.setTime(df.parse(selfUserProfile.getBirthday()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    pvCustomLunar.setDate(selectedDate);
                }
                pvCustomLunar.show();
            }
        });
        rgAbility = findViewById(R.id.rg_ability);
        rgAbility.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // RadioGroup reports -1 when nothing is checked, stored as a null level. Otherwise
                // the checked id is the level itself, because initUserLevel gives each button its
                // level value as id, so the button for level 3 stores 3.
                if (i < 0) {
                    qo.setFoundationLevel(null);
                } else {
                    qo.setFoundationLevel(i);
                }
            }
        });
        tvCommit = findViewById(R.id.tv_commit);
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEdit();
            }
        });
        emptyPageWidget = findViewById(R.id.empty_page_widget);
        emptyPageWidget.setRetryListener(new CustomEmptyPageWidget.RetryListener() {
            @Override
            public void retry() {
                getUserInfo();
            }
        });
    }

    private void initTimePicker() {
        // The selectable range runs from 1 January 1901 (month 0 is January) to the current
        // moment, and the picker opens at today.
        Calendar startDate = Calendar.getInstance();
        startDate.set(1901, 0, 1);
        Calendar endDate = Calendar.getInstance();
        //时间选择器
        pvCustomLunar = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Uses the same "yyyy年M月" pattern the click handler parses, so a date in March
                // 2015 becomes "2015年3月" in both the field and qo.
                String birthDay = DateUtil.dateFormate(date, "yyyy年M月");
                tvAge.setText(birthDay);
                qo.setBirthday(birthDay);
            }
        }).setDate(endDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_lunar, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView tvSubmit = v.findViewById(R.id.tv_finish);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData delivers the wheels' date to onTimeSelect before the
                                // picker closes, so the finish button both saves and dismisses.
                                pvCustomLunar.returnData();
                                pvCustomLunar.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, false, false, false, false})
                .isCenterLabel(false)
                .isCyclic(false)//是否循环滚动
                .setLineSpacingMultiplier(2.0f)
                .setItemVisibleCount(5)
                .setContentTextSize(20)
                .setTextColorCenter(Color.parseColor("#24252c"))
                .setTextColorOut(Color.parseColor("#d8d8d8"))
                .setDividerType(WheelView.DividerType.WRAP)//分割线类型
                .setDividerColor(Color.parseColor("#eeeeee"))
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
    }

    private void getUserInfo() {
        viewModel.getUserProfile(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId()).observe(this, new EmptyPageObserver<SelfUserProfileBO>(emptyPageWidget) {
            @Override
            protected void onSuccess(SelfUserProfileBO o) {
                selfUserProfile = o;
                // Each successful load replaces qo, dropping unsaved edits. qo is created before
                // the buttons below are checked, because checking rbGirl or rbBoy fires the rgSex
                // listener, which writes into qo.
                qo = new UpdateUserProfileQO(selfUserProfile);
                initUserLevel();
                FrescoUtil.displayImage(sdvAvatar, selfUserProfile.getAvatar());
                // Gender codes other than 0 and 1 leave both buttons unchecked.
                if (selfUserProfile.getGender() == 0) {
                    rbGirl.setChecked(true);
                } else if (selfUserProfile.getGender() == 1) {
                    rbBoy.setChecked(true);
                }
                etNickName.setText(selfUserProfile.getNickName());
                if (selfUserProfile.getBirthday() != null) {
                    tvAge.setText(selfUserProfile.getBirthday());
                }
            }
        });
    }

    //根据用户信息生成基础水平radiobutton
    private void initUserLevel() {
        // Adds one button per level entry to rgAbility, styled as a selectable tab with no radio
        // circle.
        foundationLevelList = selfUserProfile.getFoundationLevelEnum();
        for (int i = 0; i < foundationLevelList.size(); i++) {
            FoundationLevelBO item = selfUserProfile.getFoundationLevelEnum().get(i);
            RadioButton rbLevel = new RadioButton(this);
            //设置选中和未选中文字颜色
            rbLevel.setTextColor(getResources().getColorStateList(R.color.selector_radio_button_text));
            //设置字体大小
            rbLevel.setTextSize(DisplayUtil.px2sp(getResources().getDimension(R.dimen.sp_14)));
            rbLevel.setGravity(Gravity.CENTER_HORIZONTAL);
            rbLevel.setButtonDrawable(null);
            //设置选中和未选中背景
            rbLevel.setBackground(getResources().getDrawable(R.drawable.selector_radio_button_background));
            //设置padding
            rbLevel.setPadding(0, DisplayUtil.dp2px(12), 0, DisplayUtil.dp2px(12));

            //创建LayoutParams
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1);
            // Width 0 with weight 1 splits the row evenly. The margins leave a 4dp gap between
            // neighbours (2dp on each side) and none at the outer edges. With a single level, i ==
            // 0 applies, so only a right margin is set.
            if (i == 0) {
                layoutParams.setMargins(0, 0, DisplayUtil.dp2px(2), 0);
            } else if (i == selfUserProfile.getFoundationLevelEnum().size() - 1) {
                layoutParams.setMargins(DisplayUtil.dp2px(2), 0, 0, 0);
            } else {
                layoutParams.setMargins(DisplayUtil.dp2px(2), 0, DisplayUtil.dp2px(2), 0);
            }
            rbLevel.setLayoutParams(layoutParams);

            rbLevel.setText(item.getDesc());
            // Level values must be distinct and not -1, since RadioGroup tracks the checked button
            // by id and uses -1 for none.
            rbLevel.setId(item.getLevel());
            // Preselects the button matching the profile's current level; a null current level
            // leaves all of them unchecked.
            if (selfUserProfile.getFoundationLevel() != null && selfUserProfile.getFoundationLevel().getLevel().equals(item.getLevel())) {
                rbLevel.setChecked(true);
            }
            rgAbility.addView(rbLevel);
        }
    }

    //提交编辑后的信息
    private void submitEdit() {
        // A blank or whitespace-only nickname is rejected; an accepted nickname is stored
        // untrimmed.
        if (TextUtils.isEmpty(etNickName.getText().toString().trim())) {
            ToastUtil.show(this, "昵称不能为空！");
            return;
        }
        qo.setNickName(etNickName.getText().toString());
        //更新头像
        if (TextUtils.isEmpty(clipPicPath)) {
            // With no new avatar, the form is submitted at once; otherwise the upload goes first
            // and editUserProfile is called from its callback.
            editUserProfile();
        } else {
            startGetToken();
        }

    }

    //开始获取七牛Token
    private void startGetToken() {
        // The upload token is requested for the cropped file's name.
        String fileName = FileUtils.getFileNameFromFilePath(clipPicPath);
        Log.e("xxh", fileName);
        LoginRepository.getInstance().getUploadToken(fileName).observe(this, new Observer<FingerResult<List<UploadTokenBO>>>() {
            @Override
            public void onChanged(@Nullable FingerResult<List<UploadTokenBO>> uploadTokenBOFingerResult) {
                // Only the first token in the result is used; a failed token request shows a
                // message.
                if (uploadTokenBOFingerResult.isSuccess()) {
                    UploadTokenBO uploadTokenBO = uploadTokenBOFingerResult.getRes().get(0);
                    // 开始上传头像
                    startUploadPic(uploadTokenBO);
                } else if (uploadTokenBOFingerResult.isFailure()) {
                    ToastUtil.show(CompleteInfoActivity.this, "提交失败" + uploadTokenBOFingerResult.getMsg());
                }
            }
        });


    }

    //开始上传头像到七牛
    private void startUploadPic(UploadTokenBO uploadTokenBO) {
        // A new UploadManager is used for each upload; the file goes under the key from the token
        // response, and the trailing null means default upload options.
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(clipPicPath, uploadTokenBO.getKey(), uploadTokenBO.getUploadToken(), new UpCompletionHandler() {
            @Override
            public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                // On upload failure the error is logged and shown, and the profile is not submitted.
                if (responseInfo.isOK()) {
                    //完成头像信息变更
                    qo.setAvatar(uploadTokenBO.getBucketKey());
                    // Submission waits until qo carries the bucket key from the token response, so
                    // the saved profile refers to the uploaded file.
                    editUserProfile();
                } else {
                    Log.e("xxh", "qiniu:" + responseInfo.error);
                    ToastUtil.show(CompleteInfoActivity.this, "提交失败" + responseInfo.error);
                }
            }
        }, null);

    }

    //提交所有表单数据
    private void editUserProfile() {
        // Success posts RefreshUserCenterEvent for its subscribers and then navigates. Failure
        // keeps the user here with the server message; clipPicPath is not cleared, so resubmitting
        // uploads the avatar again. Results that are neither success nor failure are ignored.
        viewModel.editUserProfile(qo, FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId()).observe(this, new Observer<FingerResult<SelfUserProfileBO>>() {
            @Override
            public void onChanged(@Nullable FingerResult<SelfUserProfileBO> selfUserProfileBOFingerResult) {
                if (selfUserProfileBOFingerResult.isSuccess()) {
                    ToastUtil.show(CompleteInfoActivity.this, "提交成功");
                    EventBusUtil.post(new RefreshUserCenterEvent());
                    toNextActivity();
                } else if (selfUserProfileBOFingerResult.isFailure()) {
                    ToastUtil.show(CompleteInfoActivity.this, "提交失败" + selfUserProfileBOFingerResult.getMsg());

                }
            }
        });
    }

    private void showBottomDialog() {
        // Both choices go through the permissions dispatcher, which runs showCamera or openAlbum
        // at once when the permissions are held, or after the system prompt is accepted.
        PickPictureDialog pickPictureDialog = new PickPictureDialog(this, R.style.DialogTheme);
        pickPictureDialog.setOnClickListener(new PickPictureDialog.OnClickListener() {
            @Override
            public void onCameraClick() {
                CompleteInfoActivityPermissionsDispatcher.showCameraWithPermissionCheck(CompleteInfoActivity.this);
            }

            @Override
            public void onAlbumClick() {
                CompleteInfoActivityPermissionsDispatcher.openAlbumWithPermissionCheck(CompleteInfoActivity.this);
            }
        });
        pickPictureDialog.show();

    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void openAlbum() {
        // Picks an image from external storage; its result comes back under GET_PIC_CODE like the
        // camera's, so both paths go on to cropping.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, GET_PIC_CODE);
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void denied2() {
        // Reached when storage access is refused but may still be requested again.
        ToastUtil.show(this, "您拒绝了我们访问您的相册，该功能不可用");
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void neverAsk2() {
        // Reached when the refusal also stops the system from prompting, so only the settings
        // screen can grant access.
        ToastUtil.show(this, "您拒绝了我们访问您的相册，且不再询问，请前往设置中心授权");
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void showCamera() {
        // onActivityResult reads the photo Uri from the result's data, so CameraActivity must
        // return it there.
        Intent mIntent = new Intent(this, CameraActivity.class);
        startActivityForResult(mIntent, GET_PIC_CODE);
    }

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void denied() {
        ToastUtil.show(this, "您拒绝了相机权限，该功能不可用");
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void neverAsk() {
        ToastUtil.show(this, "您拒绝了相机权限，且不再询问，请前往设置中心授权");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding to the dispatcher is what runs the camera or album after the user grants
        // permission in the prompt; without it, a grant would do nothing.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        CompleteInfoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving any earlier cropped avatar in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == GET_PIC_CODE) {
                pictureUri = data.getData();
                // The picked image goes to TailorActivity with intentType 0 for cropping, and its
                // result returns under EDIT_PIC_CODE.
                Intent intent = new Intent(this, TailorActivity.class);
                intent.putExtra(ScanActivity.KEY_PICTURE_URI, pictureUri);
                intent.putExtra("intentType", 0);
                startActivityForResult(intent, EDIT_PIC_CODE);
            } else if (requestCode == EDIT_PIC_CODE) {
                clipPictureUri = data.getParcelableExtra(ScanActivity.KEY_CLIP_PICTURE_URI);
                // The cropped Uri is resolved to a file path for the later upload and shown as the
                // avatar preview; nothing is uploaded until submit.
                clipPicPath = UriUtils.getRealPathFromUri(this, clipPictureUri);
                FrescoUtil.displayImage(sdvAvatar, clipPicPath);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not call super; it navigates the same way as close and saves nothing.
        toNextActivity();
    }
}
