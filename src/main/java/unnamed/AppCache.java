package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the fetched app list and its fetch time in the app's shared preferences.
 */
public class AppCache {
    public final SharedPreferences prefs;

    public AppCache(Context context) {
        prefs = context.getSharedPreferences("app_cache", Context.MODE_PRIVATE);
    }

    public static AppCache getInstance(Context context) {
        // The application context keeps the cache from holding on to an activity.
        return new AppCache(context.getApplicationContext());
    }

    public String get(String key) {
        // A missing key reads as "" rather than null.
        return prefs.getString(key, "");
    }

    public void put(String key, String value) {
        // commit writes before it returns and blocks the calling thread until then.
        prefs.edit().putString(key, value).commit();
    }
}
