/*
 * Runs as its own thread. It downloads each icon URL and stores each decoded bitmap in
 * AppGridAdapter's shared map under the same URL the adapter looks up. After every URL has been
 * tried, it asks the grid's adapter, on the UI thread, to redraw.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.BaseAdapter;

import dradalin.djnamemixer.Splash.First_App_Activity;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Loads each app's icon for the grid, then refreshes the grid on the UI thread. An icon that
 * fails to load keeps its placeholder.
 */
public class SplashLoader extends Thread {
    public First_App_Activity activity;

    public SplashLoader(First_App_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The loop runs over a copy, so changes to the shared URL list during this slow loop do
        // not affect it.
        for (String url : new ArrayList<String>(First_App_Activity.iconUrls)) {
            try {
                InputStream in = new URL(url).openStream();
                Bitmap icon = BitmapFactory.decodeStream(in);
                in.close();
                // A stream that cannot be decoded gives null, and the concurrent map does not
                // accept null values.
                if (icon != null) {
                    AppGridAdapter.loadedIcons.put(url, icon);
                }
            } catch (Exception e) {
                Log.w("SplashLoader", "icon not loaded: " + url, e);
            }
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // With no adapter set yet, the check is false and nothing is refreshed; an adapter
                // set later reads the map on its own.
                if (activity.appGrid.getAdapter() instanceof BaseAdapter) {
                    ((BaseAdapter) activity.appGrid.getAdapter()).notifyDataSetChanged();
                }
            }
        });
    }
}
