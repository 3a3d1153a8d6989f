/*
 * Runs the upload action behind a WRITE_EXTERNAL_STORAGE check for VoiceOverActivity.
 * openCameraWithPermissionCheck calls openCamera directly when granted, otherwise requests the
 * permission under REQUEST_OPENCAMERA. onRequestPermissionsResult, forwarded by the Activity, then
 * calls openCamera, neverAsk or denied.
 */
package com.beltetor.music;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class VoiceOverActivityPermissionsDispatcher {
  private static final int REQUEST_OPENCAMERA = 14;

  private static final String[] PERMISSION_OPENCAMERA = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

  private VoiceOverActivityPermissionsDispatcher() {
  }

  static void openCameraWithPermissionCheck(VoiceOverActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENCAMERA)) {
      target.openCamera();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_OPENCAMERA, REQUEST_OPENCAMERA);
    }
  }

  static void onRequestPermissionsResult(VoiceOverActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_OPENCAMERA:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.openCamera();
        } else {
          // After a refusal, no rationale to show means the user chose not to be asked again.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENCAMERA)) {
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
