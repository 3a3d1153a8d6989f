/*
 * Gates two TailorActivity actions, opening the album and showing the camera, behind Android
 * runtime permissions. Each WithPermissionCheck method runs the action at once if every listed
 * permission is already granted, and otherwise asks the system under its own request code. The
 * activity must forward its permission result to onRequestPermissionsResult here, where the
 * request code picks which action to run or which denial callback to call.
 */
package com.beltetor.kid.login.ui.activity;

import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class TailorActivityPermissionsDispatcher {

    /**
     * Request codes must differ from each other so the result callback can tell which flow asked.
     */
    private static final int REQUEST_OPENALBUM = 9;

    private static final int REQUEST_SHOWCAMERA = 10;

    private static final String[] PERMISSION_OPENALBUM = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * The camera flow needs both permissions, so hasSelfPermissions is true only when each of the
     * two is granted.
     */
    private static final String[] PERMISSION_SHOWCAMERA = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private TailorActivityPermissionsDispatcher() {
    }

    static void openAlbumWithPermissionCheck(@NonNull TailorActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENALBUM)) {
            target.openAlbum();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_OPENALBUM, REQUEST_OPENALBUM);
        }
    }

    static void showCameraWithPermissionCheck(@NonNull TailorActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
            target.showCamera();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
        }
    }

    static void onRequestPermissionsResult(@NonNull TailorActivity target, int requestCode, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_OPENALBUM:
                // verifyPermissions checks every entry of grantResults, so one denied entry routes
                // to the denial branch.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openAlbum();
                } else {
                    // After a denial, a false rationale flag usually means the user chose not to
                    // be asked again, so this goes to neverAsk2 rather than denied2.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENALBUM)) {
                        target.neverAsk2();
                    } else {
                        target.denied2();
                    }
                }
                break;
            case REQUEST_SHOWCAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showCamera();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
                        target.neverAsk();
                    } else {
                        target.denied();
                    }
                }
                break;
            // Unknown request codes are ignored.
            default:
                break;
        }
    }

}
