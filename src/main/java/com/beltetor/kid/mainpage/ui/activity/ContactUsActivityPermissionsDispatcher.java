/*
 * Gates ContactUsActivity.saveBitmapToLocal behind WRITE_EXTERNAL_STORAGE: the check either saves
 * at once or requests the permission, and the result handler, fed from the activity, saves or
 * routes a refusal to denied or neverAsk.
 */
package com.beltetor.kid.mainpage.ui.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ContactUsActivityPermissionsDispatcher {
    /**
     * Request code matched in onRequestPermissionsResult; results carrying any other code are
     * ignored.
     */
    private static final int REQUEST_SAVEBITMAPTOLOCAL = 4;

    private static final String[] PERMISSION_SAVEBITMAPTOLOCAL = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

    private ContactUsActivityPermissionsDispatcher() {
    }

    static void saveBitmapToLocalWithPermissionCheck(ContactUsActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVEBITMAPTOLOCAL)) {
            target.saveBitmapToLocal();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SAVEBITMAPTOLOCAL, REQUEST_SAVEBITMAPTOLOCAL);
        }
    }

    static void onRequestPermissionsResult(ContactUsActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SAVEBITMAPTOLOCAL:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.saveBitmapToLocal();
                } else {
                    // After a refusal, no rationale means the system will not prompt again, so
                    // neverAsk is chosen; otherwise denied.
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
