package unnamed;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;

import dradalin.djnamemixer.DJSongMixer.Activity.DJMixerActivity;
import dradalin.djnamemixer.MainActivity;

/**
 * When the DJ ad closes, the next one is requested and the DJ screen opens in place of the menu.
 */
public class DjAdListener extends AdListener {
    public MainActivity activity;

    public DjAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        // The next ad is requested first. Finishing the menu afterwards keeps Back on the DJ
        // screen from returning to it.
        MainActivity.accessRequestDjAd(activity);
        activity.startActivity(new Intent(activity.getApplicationContext(), DJMixerActivity.class));
        activity.finish();
    }
}
