/*
 * Opens a tapped grid app's link in whatever app handles a view intent for it.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import dradalin.djnamemixer.Splash.First_App_Activity;

/**
 * A tap on an app opens its link; when nothing can open it, a toast says so.
 */
public class AppItemClickListener implements AdapterView.OnItemClickListener {
    public First_App_Activity activity;

    public AppItemClickListener(First_App_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The link is read from the activity's static appLinks list by grid position, not from
            // the adapter, so that list must stay in grid order. Only a missing handler is caught
            // here; any other error from this line propagates.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(First_App_Activity.appLinks.get(position))));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No app found to open this link", Toast.LENGTH_SHORT).show();
        }
    }
}
