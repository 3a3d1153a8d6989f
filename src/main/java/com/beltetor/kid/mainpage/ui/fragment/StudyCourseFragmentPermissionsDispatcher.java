/*
 * Handles the storage permission for StudyCourseFragment's image-save action. When the permission
 * is already held, saveBitmapToLocalWithPermissionCheck runs the action at once. Otherwise it
 * stores a pending request carrying the url and asks the system for the permission.
 * onRequestPermissionsResult, which the fragment forwards, then grants that pending request or
 * reports a denial. Only one pending request is kept at a time, and it is cleared after each
 * result for this request code.
 */
package com.beltetor.kid.mainpage.ui.fragment;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Helper class to handle all actions from {@link StudyCourseFragment}
 * that have annotations from runtime permissions library.
 */
final class StudyCourseFragmentPermissionsDispatcher {
  private static final String[] PERMISSION_SAVEBITMAPTOLOCAL = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};
  /**
   * Marks results that belong to this dispatcher; any other code falls through to default and is
   * ignored.
   */
  private static final int REQUEST_SAVEBITMAPTOLOCAL = 8;

  /**
   * Holds a single static pending request, so a second call made before the first answer replaces
   * it.
   */
  private static GrantableRequest PENDING_SAVEBITMAPTOLOCAL;

  private StudyCourseFragmentPermissionsDispatcher() {
  }

  static void saveBitmapToLocalWithPermissionCheck(StudyCourseFragment target,
      String url) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SAVEBITMAPTOLOCAL)) {
      target.saveBitmapToLocal(url);
    } else {
      // Stored before asking, so the result handler can find the url to save.
      PENDING_SAVEBITMAPTOLOCAL = new StudyCourseFragmentSaveBitmapToLocalPermissionRequest(target, url);
      target.requestPermissions(PERMISSION_SAVEBITMAPTOLOCAL, REQUEST_SAVEBITMAPTOLOCAL);
    }
  }

  static void onRequestPermissionsResult(StudyCourseFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SAVEBITMAPTOLOCAL:
      // Runs the pending save only when the grant results report the permission granted.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_SAVEBITMAPTOLOCAL != null) {
          PENDING_SAVEBITMAPTOLOCAL.grant();
        }
      } else {
        // After a denial, no rationale means the user blocked further prompts, so neverAsk is
        // called; otherwise denied is called.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SAVEBITMAPTOLOCAL)) {
          target.neverAsk();
        } else {
          target.denied();
        }
      }
      // Cleared after both granting and denial, so a stale request can never be granted later.
      PENDING_SAVEBITMAPTOLOCAL = null;
      break;
      default:
      break;
    }
  }

  private static final class StudyCourseFragmentSaveBitmapToLocalPermissionRequest implements GrantableRequest {
    /**
     * A weak reference keeps the static pending request from holding the fragment in memory; each
     * method does nothing once the fragment is gone.
     */
    private final WeakReference<StudyCourseFragment> weakTarget;

    private final String url;

    private StudyCourseFragmentSaveBitmapToLocalPermissionRequest(StudyCourseFragment target, String url) {
      this.weakTarget = new WeakReference<>(target);
      this.url = url;
    }

    @Override
    public void proceed() {
      StudyCourseFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_SAVEBITMAPTOLOCAL, REQUEST_SAVEBITMAPTOLOCAL);
    }

    @Override
    public void cancel() {
      StudyCourseFragment target = weakTarget.get();
      if (target == null) return;
      target.denied();
    }

    @Override
    public void grant() {
      StudyCourseFragment target = weakTarget.get();
      if (target == null) return;
      target.saveBitmapToLocal(url);
    }
  }
}
