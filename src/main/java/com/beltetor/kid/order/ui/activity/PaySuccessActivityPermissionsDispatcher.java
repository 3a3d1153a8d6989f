/*
 * Gates saveBitmapToLocal behind external storage write permission. The activity calls
 * saveBitmapToLocalWithPermissionCheck, which saves at once if the permission is held and
 * otherwise requests it under a fixed request code. The activity's onRequestPermissionsResult
 * forwards the answer here, which then saves or reports the refusal.
 */
package com.beltetor.kid.order.ui.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class PaySuccessActivityPermissionsDispatcher {
    /**
     * Matches the permission result to this request; results with any other code fall to the
     * default branch and do nothing.
     */
    private static final int REQUEST_SAVEBITMAPTOLOCAL = 7;

    private static final String[] PERMISSION_SAVEBITMAPTOLOCAL = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

    private PaySuccessActivityPermissionsDispatcher() {
    }

    static void saveBitmapToLocalWithPermissionCheck(PaySuccessActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVEBITMAPTOLOCAL)) {
            target.saveBitmapToLocal();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SAVEBITMAPTOLOCAL, REQUEST_SAVEBITMAPTOLOCAL);
        }
    }

    static void onRequestPermissionsResult(PaySuccessActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SAVEBITMAPTOLOCAL:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.saveBitmapToLocal();
                } else {
                    // After a refusal, a false rationale check is read as never ask again and
                    // routed to neverAsk; true means denied.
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
