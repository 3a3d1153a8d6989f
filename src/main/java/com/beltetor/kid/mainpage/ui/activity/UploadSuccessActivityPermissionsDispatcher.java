/*
 * Gates UploadSuccessActivity.showCamera behind CAMERA and WRITE_EXTERNAL_STORAGE: the check
 * opens the camera at once when both are held, otherwise it requests them; the result, forwarded
 * from the activity, calls showCamera, neverAsk or denied.
 */
package com.beltetor.kid.mainpage.ui.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class UploadSuccessActivityPermissionsDispatcher {
  /**
   * Request code 13 marks this request; results carrying any other code are ignored.
   */
  private static final int REQUEST_SHOWCAMERA = 13;

  private static final String[] PERMISSION_SHOWCAMERA = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private UploadSuccessActivityPermissionsDispatcher() {
  }

  static void showCameraWithPermissionCheck(UploadSuccessActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
      target.showCamera();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
    }
  }

  static void onRequestPermissionsResult(UploadSuccessActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWCAMERA:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.showCamera();
      } else {
        // After a refusal, a false rationale flag means the system will not prompt again, so
        // neverAsk is chosen; otherwise denied.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
          target.neverAsk();
        } else {
          target.denied();
        }
      }
      break;
      default:
      break;
    }
  }
}
