/*
 * Runs saveBitmapToLocal only once WRITE_EXTERNAL_STORAGE is granted. If the permission is already
 * held, the call goes straight through. Otherwise the URL and a weak reference to the activity are
 * parked in a static pending request, and the permission is requested with code 6. The activity
 * must then pass the result to onRequestPermissionsResult: on grant it replays the parked call, on
 * refusal it calls neverAsk or denied, and for code 6 it always clears the pending request.
 */
package com.beltetor.kid;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class ImageViewPagerActivityPermissionsDispatcher {
  private static final int REQUEST_SAVEBITMAPTOLOCAL = 6;

  private static final String[] PERMISSION_SAVEBITMAPTOLOCAL = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Holds at most one waiting request; a second check made before the result arrives replaces the
   * first.
   */
  private static GrantableRequest PENDING_SAVEBITMAPTOLOCAL;

  private ImageViewPagerActivityPermissionsDispatcher() {
  }

  static void saveBitmapToLocalWithPermissionCheck(ImageViewPagerActivity target, String url) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVEBITMAPTOLOCAL)) {
      target.saveBitmapToLocal(url);
    } else {
      PENDING_SAVEBITMAPTOLOCAL = new ImageViewPagerActivitySaveBitmapToLocalPermissionRequest(target, url);
      ActivityCompat.requestPermissions(target, PERMISSION_SAVEBITMAPTOLOCAL, REQUEST_SAVEBITMAPTOLOCAL);
    }
  }

  static void onRequestPermissionsResult(ImageViewPagerActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SAVEBITMAPTOLOCAL:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_SAVEBITMAPTOLOCAL != null) {
          PENDING_SAVEBITMAPTOLOCAL.grant();
        }
      } else {
        // After a refusal, having no rationale to show means the user chose not to be asked again.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SAVEBITMAPTOLOCAL)) {
          target.neverAsk();
        } else {
          target.denied();
        }
      }
      PENDING_SAVEBITMAPTOLOCAL = null;
      break;
      default:
      break;
    }
  }

  private static final class ImageViewPagerActivitySaveBitmapToLocalPermissionRequest implements GrantableRequest {
    /**
     * Weak so the parked request does not keep the activity alive; each callback does nothing if
     * the activity is gone.
     */
    private final WeakReference<ImageViewPagerActivity> weakTarget;

    private final String url;

    private ImageViewPagerActivitySaveBitmapToLocalPermissionRequest(ImageViewPagerActivity target,
        String url) {
      this.weakTarget = new WeakReference<ImageViewPagerActivity>(target);
      this.url = url;
    }

    /**
     * proceed asks for the permission again with the same code, and cancel reports a denial to the
     * activity.
     */
    @Override
    public void proceed() {
      ImageViewPagerActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SAVEBITMAPTOLOCAL, REQUEST_SAVEBITMAPTOLOCAL);
    }

    @Override
    public void cancel() {
      ImageViewPagerActivity target = weakTarget.get();
      if (target == null) return;
      target.denied();
    }

    @Override
    public void grant() {
      ImageViewPagerActivity target = weakTarget.get();
      if (target == null) return;
      target.saveBitmapToLocal(url);
    }
  }
}
