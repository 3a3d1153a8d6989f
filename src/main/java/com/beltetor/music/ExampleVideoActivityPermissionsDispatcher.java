/*
 * Checks the write-external-storage permission for ExampleVideoActivity and routes to its
 * openCamera, neverAsk or denied callbacks. openCameraWithPermissionCheck proceeds at once or asks
 * with request code 5, and the activity must forward its result here so that code is matched.
 */
package com.beltetor.music;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ExampleVideoActivityPermissionsDispatcher {
    private static final String[] PERMISSION_OPENCAMERA = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final int REQUEST_OPENCAMERA = 5;

    private ExampleVideoActivityPermissionsDispatcher() {
    }

    static void openCameraWithPermissionCheck(ExampleVideoActivity target) {
        if(PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENCAMERA)) {
            target.openCamera();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_OPENCAMERA, REQUEST_OPENCAMERA);
        }

    }

    static void onRequestPermissionsResult(ExampleVideoActivity target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case REQUEST_OPENCAMERA:
                // A grant calls openCamera; a denial with no rationale to show counts as "don't
                // ask again" and goes to neverAsk, otherwise to denied.
                if(PermissionUtils.verifyPermissions(grantResults)) {
                    target.openCamera();
                } else if(!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENCAMERA)) {
                    target.neverAsk();
                } else {
                    target.denied();
                }
        }

    }
}
