/*
 * Gates saveBitmapToLocal behind the storage write permission. It calls the method at once when
 * the permission is held; otherwise it requests the permission and, once the result is forwarded
 * here, calls saveBitmapToLocal, neverAsk or denied.
 */
package com.beltetor.kid.mainpage.ui.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class AddTeacherActivityPermissionsDispatcher {
  private static final String[] PERMISSION_SAVEBITMAPTOLOCAL = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Request code 0 marks this request; any other code reaching onRequestPermissionsResult is
   * ignored.
   */
  private static final int REQUEST_SAVEBITMAPTOLOCAL = 0;

  private AddTeacherActivityPermissionsDispatcher() {
  }

  static void saveBitmapToLocalWithPermissionCheck(AddTeacherActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVEBITMAPTOLOCAL)) {
      target.saveBitmapToLocal();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SAVEBITMAPTOLOCAL, REQUEST_SAVEBITMAPTOLOCAL);
    }
  }

  static void onRequestPermissionsResult(AddTeacherActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SAVEBITMAPTOLOCAL:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.saveBitmapToLocal();
      } else {
        // After a refusal, a false rationale flag means the system will no longer show the prompt,
        // so neverAsk is chosen; otherwise denied is called.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SAVEBITMAPTOLOCAL)) {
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
