/*
 * Runs the upload-homework activity's startRecord only once the app holds RECORD_AUDIO.
 * startRecordWithPermissionCheck calls startRecord at once if the permission is already granted;
 * otherwise it asks the system using request code 12. The activity must forward its permission
 * result to onRequestPermissionsResult. That method calls startRecord on a grant, neverAsk when no
 * rationale may be shown, and denied otherwise, and it ignores any other request code.
 */
package com.beltetor.kid.mainpage.ui.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class UploadHomeWorkActivityPermissionsDispatcher {

    private static final int REQUEST_STARTRECORD = 12;

    private static final String[] PERMISSION_STARTRECORD = new String[]{"android.permission.RECORD_AUDIO"};

    private UploadHomeWorkActivityPermissionsDispatcher() {
    }

    static void startRecordWithPermissionCheck(UploadHomeWorkActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTRECORD)) {
            target.startRecord();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STARTRECORD, REQUEST_STARTRECORD);
        }
    }

    static void onRequestPermissionsResult(UploadHomeWorkActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STARTRECORD:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startRecord();
                } else {
                    // After a denial, a false result here means the user chose not to be asked
                    // again, so neverAsk is called and not denied.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTRECORD)) {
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
