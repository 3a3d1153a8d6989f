/*
 * Stand-in for Android Jetpack Navigation (outside code: the support-library release is not
 * served, and androidx.navigation 2.x can't host support fragments). Written from the app's
 * callers: finds the NavController of a NavHostFragment by the host's view id.
 */
package androidx.navigation;

import android.app.Activity;
import android.view.View;

public final class Navigation {

    private Navigation() {
    }

    public static NavController findNavController(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        if (view == null || !(view.getTag() instanceof NavController)) {
            throw new IllegalStateException("View " + viewId + " is not a NavHostFragment's view");
        }
        return (NavController) view.getTag();
    }
}
