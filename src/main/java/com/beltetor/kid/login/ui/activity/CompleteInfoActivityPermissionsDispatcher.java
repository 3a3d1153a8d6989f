/*
 * Gates CompleteInfoActivity's camera and album actions behind runtime permissions. Each check
 * method runs the action at once when every permission it needs is already granted, and otherwise
 * asks the system with its own request code. The activity forwards the answer to
 * onRequestPermissionsResult, which matches the code and then runs the action or reports the
 * refusal.
 */
package com.beltetor.kid.login.ui.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class CompleteInfoActivityPermissionsDispatcher {
	private static final int REQUEST_OPENALBUM = 2;

	private static final int REQUEST_SHOWCAMERA = 3;

	/**
	 * The album asks only for storage, while the camera asks for camera and storage; both must be
	 * granted.
	 */
	private static final String[] PERMISSION_OPENALBUM = new String[]{
			"android.permission.WRITE_EXTERNAL_STORAGE"};

	private static final String[] PERMISSION_SHOWCAMERA = new String[]{
			"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

	private CompleteInfoActivityPermissionsDispatcher() {
	}

	static void openAlbumWithPermissionCheck(CompleteInfoActivity target) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENALBUM)) {
			target.openAlbum();
		} else {
			ActivityCompat.requestPermissions(target, PERMISSION_OPENALBUM, REQUEST_OPENALBUM);
		}
	}

	static void showCameraWithPermissionCheck(CompleteInfoActivity target) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
			target.showCamera();
		} else {
			ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
		}
	}

	static void onRequestPermissionsResult(CompleteInfoActivity target, int requestCode,
			int[] grantResults) {
		switch (requestCode) {
			case REQUEST_OPENALBUM:
				if (PermissionUtils.verifyPermissions(grantResults)) {
					target.openAlbum();
				} else {
					// After a refusal, a false rationale flag is taken to mean "don't ask again"
					// and sent to neverAsk2 instead of denied2.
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
			default:
				break;
		}
	}
}
