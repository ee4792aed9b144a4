package unnamed;

import com.google.android.gms.ads.AdListener;

import dradalin.djnamemixer.Mixer;
import dradalin.djnamemixer.Splash.Splash_Screen;

/**
 * When the splash's or the mixer's interstitial closes, the next one is requested.
 */
public class InterstitialListener extends AdListener {
    public Splash_Screen splash;
    public Mixer mixer;

    public InterstitialListener(Splash_Screen splash) {
        this.splash = splash;
    }

    public InterstitialListener(Mixer mixer) {
        this.mixer = mixer;
    }

    @Override
    public void onAdClosed() {
        // Only one of splash and mixer is set, by whichever constructor was used.
        if (splash != null) {
            splash.loadAd();
        } else {
            Mixer.loadAdFor(mixer);
        }
    }
}
