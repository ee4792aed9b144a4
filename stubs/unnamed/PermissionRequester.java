package unnamed;

import android.app.Activity;

/**
 * Stand-in for the support library's permission request, on the platform's own request.
 */
public class PermissionRequester {
    public static void request(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
