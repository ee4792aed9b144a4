package unnamed;

import dradalin.djnamemixer.Splash.First_App_Activity;

/**
 * Puts the app grid's adapter on the grid (run on the UI thread).
 */
public class AdapterUpdater implements Runnable {
    public First_App_Activity activity;
    public AppGridAdapter adapter;

    public AdapterUpdater(First_App_Activity activity, AppGridAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    /**
     * This touches the grid view, so the runnable has to be posted to the UI thread.
     */
    @Override
    public void run() {
        activity.appGrid.setAdapter(adapter);
    }
}
