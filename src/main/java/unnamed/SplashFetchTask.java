/*
 * Refreshes the cached app list. It downloads the body, stores it as text under "splash1_json" in
 * the activity's AppCache, records the fetch time and then asks the activity to rebuild its grid
 * data. It blocks on the network, so it must run off the main thread, where Android forbids
 * network calls.
 */
package unnamed;

import android.util.Log;

import dradalin.djnamemixer.R;
import dradalin.djnamemixer.Splash.First_App_Activity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the app list from the app-list server, stores it with its fetch time and shows it. A
 * failed fetch is logged and changes nothing.
 */
public class SplashFetchTask implements Runnable {
    public First_App_Activity activity;

    public SplashFetchTask(First_App_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(activity.getString(R.string.app_list_url)).openConnection();
            // With both timeouts at 5000 ms, an unreachable server or a stalled read fails after 5
            // seconds instead of hanging.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Any answer other than 200 is thrown into the catch below, before anything is stored.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("app list server answered " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Copies the body in 4096-byte chunks until the stream ends.
            while ((read = in.read(buffer)) > 0) {
                body.write(buffer, 0, read);
            }
            in.close();
            connection.disconnect();
            // The body is stored before the fetch time and the reload, so loadSplashData reads the
            // new body.
            activity.appCache.put("splash1_json", body.toString("UTF-8"));
            activity.saveFetchTime();
            activity.loadSplashData();
        } catch (Exception e) {
            Log.w("SplashFetchTask", "app list not fetched", e);
        }
    }
}
