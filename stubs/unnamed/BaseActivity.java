package unnamed;

import android.app.Activity;

/**
 * Stand-in for the support library's activity: a plain platform Activity.
 */
public class BaseActivity extends Activity {
}
