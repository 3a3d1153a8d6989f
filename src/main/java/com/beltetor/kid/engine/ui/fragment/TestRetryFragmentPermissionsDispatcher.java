/*
 * Runs openCamera on the fragment only when external storage write permission is already held;
 * otherwise requests it with code 11. When the answer arrives it calls openCamera if granted,
 * neverAsk if the rationale should no longer be shown, and denied otherwise.
 */
package com.beltetor.kid.engine.ui.fragment;

import permissions.dispatcher.PermissionUtils;

final class TestRetryFragmentPermissionsDispatcher {
  private static final int REQUEST_OPENCAMERA = 11;

  private static final String[] PERMISSION_OPENCAMERA = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private TestRetryFragmentPermissionsDispatcher() {
  }

  static void openCameraWithPermissionCheck(TestRetryFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_OPENCAMERA)) {
      target.openCamera();
    } else {
      target.requestPermissions(PERMISSION_OPENCAMERA, REQUEST_OPENCAMERA);
    }
  }

  static void onRequestPermissionsResult(TestRetryFragment target, int requestCode, int[] grantResults) {
    // Other request codes are ignored.
    switch (requestCode) {
      case REQUEST_OPENCAMERA:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.openCamera();
      } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENCAMERA)) {
        target.neverAsk();
      } else {
        target.denied();
      }
      break;
    }
  }
}
