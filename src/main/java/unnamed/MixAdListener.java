package unnamed;

import com.google.android.gms.ads.AdListener;

import dradalin.djnamemixer.MainActivity;

/**
 * When the main menu's mix ad closes, the next one is requested.
 */
public class MixAdListener extends AdListener {
    public MainActivity activity;

    public MixAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        // An interstitial shows only once, so a new one is requested as soon as this one closes.
        MainActivity.accessRequestMixAd(activity);
    }
}
