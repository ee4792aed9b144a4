/*
 * Starts loading a full-screen interstitial ad as soon as the splash opens and, 6000 ms later,
 * runs SplashTimeoutTask on the main thread. showInterstitialAd shows the ad only once it has
 * loaded, so callers need no check of their own. The ad listener and the timeout task both receive
 * this activity.
 */
package dradalin.djnamemixer.Splash;

import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import dradalin.djnamemixer.R;

import unnamed.BaseActivity;
import unnamed.InterstitialListener;
import unnamed.SplashTimeoutTask;

public class Splash_Screen extends BaseActivity {

    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle intent) {
        super.onCreate(intent);
        setContentView(R.layout.activity_splash__screen);

        // The field must be assigned before loadAd, which loads through it.
        interstitialAd = createInterstitialAd();
        loadAd();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        new Handler().postDelayed(new SplashTimeoutTask(this), 6000);
    }

    public final void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    public final InterstitialAd createInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new InterstitialListener(this));
        return interstitialAd;
    }

    public final void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
