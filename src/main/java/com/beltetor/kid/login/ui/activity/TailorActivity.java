/*
 * Crops a picture on the scanning screen it inherits from ScanActivity and handles the result
 * according to the intentType extra. Type 0 uses a portrait crop frame and returns the cropped Uri
 * to the caller through setResult. Any other type uses a rectangle frame and opens the homework
 * upload route with the file path and the course ids read in onCreate. A new picture comes from a
 * bottom dialog offering camera or album, each checked for runtime permissions through
 * PermissionsDispatcher. The chosen Uri arrives in onActivityResult and is passed to reInit.
 */
package com.beltetor.kid.login.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.scanlibrary.ScanActivity;
import com.scanlibrary.UriUtils;
import com.beltetor.finger_lib_actionbar.FingerActionBarHelper;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.CameraActivity;
import com.beltetor.kid.R;
import com.beltetor.kid.base.widget.CommonTipDialog;
import com.beltetor.kid.base.widget.PickPictureDialog;
import com.beltetor.kid.base.widget.WaitingDialog;
import com.beltetor.kid.utils.ToastUtil;
import com.beltetor.library.utils.DisplayUtil;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@Route(path = "/login/tailor")
@RuntimePermissions
public class TailorActivity extends ScanActivity {

    TextView tvRetry;
    FrameLayout flContainer;
    /**
     * Defaults to 0 when the extra is missing. It selects the title, the crop frame shape and what
     * onScanFinish does.
     */
    int intentType;

    /**
     * onActivityResult accepts either code, and both the camera and the album are started with
     * GET_PIC_CODE.
     */
    private static final int TAKE_PIC_CODE = 1;
    private static final int GET_PIC_CODE = 2;
    private Uri pictureUri;
    private WaitingDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read after super.onCreate but before initView, which needs intentType to
        // choose the crop frame.
        intentType = getIntent().getIntExtra("intentType", 0);
        // A missing id defaults to 0 and is boxed into its Long field, so all three ids are
        // non-null by the time onScanFinish forwards them.
        courseInfoId = getIntent().getLongExtra("courseInfoId", 0L);
        coursePackageId = getIntent().getLongExtra("coursePackageId", 0L);
        sectionId = getIntent().getLongExtra("sectionId", 0L);

        if (intentType == 0){
            FingerActionBarHelper.init(this, "上传头像");
        }else{
            FingerActionBarHelper.init(this, "我的画展");
        }

        FingerActionBarHelper.getFingerActionBar().getCenterTextView().setTextSize(DisplayUtil.px2sp((getResources().getDimension(R.dimen.sp_18))));
        FingerActionBarHelper.getFingerActionBar().getCenterTextView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        initView();
    }

    /**
     * Overrides the base class's layout id with the crop screen layout.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_tailor;
    }


    private void initView(){
        // 2: portrait crop frame, 1: rectangle crop frame
        if (intentType == 0){
            setPolygonViewType(2);
        }else{
            setPolygonViewType(1);
        }
        // polygonView belongs to the base class; its colour and image are set after the frame type
        // has been chosen.
        polygonView.setColor(getResources().getColor(R.color.TTColorPrimary));
        polygonView.setImageRes(R.drawable.rectangle);

        flContainer = findViewById(R.id.fl_container);
        tvRetry = findViewById(R.id.tv_retry);
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomDialog();
            }
        });
    }



    @Override
    public void showErrorDialog() {
        // Uses an empty tip and a single confirm button that only closes the dialog.
        final CommonTipDialog confirmDialog = new CommonTipDialog(this);
        confirmDialog.setTitle("请不要拖的太过分").setTip("")
                .setConfirm("确定")
                .setOnClickListener(new CommonTipDialog.OnClickListener() {

                    @Override
                    public void onConfirmClick() {
                        confirmDialog.dismiss();
                    }
                });

        confirmDialog.show();
    }

    @Override
    public void showProgressDialog() {
        // Creates and stores a new dialog on each call, and dismissDialog closes whichever dialog
        // was stored last.
        dialog = new WaitingDialog(this);
        dialog.setMsg("正在裁剪...").show();
    }

    @Override
    public void dismissDialog() {
        dialog.dismiss();
    }

    Long courseInfoId;
    Long coursePackageId;
    Long sectionId;

    @Override
    public void onScanFinish(Uri uri) {
        // For type 0, the launching intent is reused as the result intent, carrying the cropped
        // Uri under KEY_CLIP_PICTURE_URI, and the screen closes.
        if (intentType == 0){
            Intent data = getIntent();
            data.putExtra(KEY_CLIP_PICTURE_URI, uri);
            setResult(RESULT_OK, data);
            finish();
        }else{
            // Other types turn the Uri into a file path and navigate to the upload route with the
            // three course ids, and this screen stays open.
            String path = UriUtils.getRealPathFromUri(this, uri);
            FingerServiceFactory.getInstance().getFingerRouterService().build("/main_page/uploadHomeWork")
                    .withString("picturePath", path).withLong("courseInfoId", courseInfoId)
                    .withLong("coursePackageId", coursePackageId).withLong("sectionId",sectionId)
                    .navigation();
        }
    }


    private void showBottomDialog() {
        PickPictureDialog pickPictureDialog = new PickPictureDialog(this, R.style.DialogTheme)
                .setCameraMessage("拍摄新作品")
                .setAlbumMessage("从相册打开")
                .setOnClickListener(new PickPictureDialog.OnClickListener() {
                    @Override
                    public void onCameraClick() {
                        // The PermissionsDispatcher wrappers check permissions first and call
                        // showCamera or openAlbum only when granted. Otherwise they route to the
                        // denied or never-ask handlers below.
                        TailorActivityPermissionsDispatcher.showCameraWithPermissionCheck(TailorActivity.this);
                    }

                    @Override
                    public void onAlbumClick() {
                        TailorActivityPermissionsDispatcher.openAlbumWithPermissionCheck(TailorActivity.this);
                    }
                });
        pickPictureDialog.show();
    }

    /**
     * Album access needs only the storage write permission. The picker is limited to images from
     * external storage.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void openAlbum() {
        Intent i = new Intent(Intent.ACTION_PICK, null);
        //设置所有下图片类型数据
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(i, GET_PIC_CODE);
    }


    /**
     * Runs when the storage request is refused. The never-ask variant below points the user to
     * system settings instead.
     */
    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void denied2() {
        ToastUtil.show(TailorActivity.this, "您拒绝了我们访问您的相册，该功能不可用");
    }

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void neverAsk2() {
        ToastUtil.show(TailorActivity.this, "您拒绝了我们访问您的相册，且不再询问，请前往设置中心授权");
    }



    /**
     * The camera path needs both camera and storage write permission. It starts the in-app
     * CameraActivity with GET_PIC_CODE.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void showCamera() {
        Intent intent = new Intent(TailorActivity.this, CameraActivity.class);
        startActivityForResult(intent, GET_PIC_CODE);
    }

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void denied() {
        ToastUtil.show(TailorActivity.this, "您拒绝了相机权限，该功能不可用");
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void neverAsk() {
        ToastUtil.show(TailorActivity.this, "您拒绝了相机权限，且不再询问，请前往设置中心授权");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets the dispatcher call the granted, denied or never-ask method
        // once the system permission dialog closes.
        TailorActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled pick, are ignored and the current
        // image stays. A returned Uri replaces the picture through reInit.
        if (resultCode == RESULT_OK && (requestCode == TAKE_PIC_CODE || requestCode == GET_PIC_CODE)) {
            pictureUri = data.getData();
            reInit(pictureUri);
        }
    }
}
