package unnamed;

import android.content.Context;
import android.os.Process;

/**
 * Stand-in for the support library's permission check, on the platform's own check.
 */
public class PermissionChecker {
    public static int check(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
