package unnamed;

import android.content.Context;

/**
 * Stand-in for the IDE's debug hook (for the IDE's package, which is not on these machines): it
 * does nothing.
 */
public class Compat {
    public static void init(Context context, String idePackage) {
    }
}
