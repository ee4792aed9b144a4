package unnamed;

import android.content.Intent;

import dradalin.djnamemixer.Splash.First_App_Activity;
import dradalin.djnamemixer.Splash.Splash_Screen;

/**
 * Ends the splash: shows the ad if it loaded, then opens the first screen.
 */
public class SplashTimeoutTask implements Runnable {
    public Splash_Screen splash;

    public SplashTimeoutTask(Splash_Screen splash) {
        this.splash = splash;
    }

    @Override
    public void run() {
        // The ad is shown before the first screen opens. Finishing keeps the splash off the back
        // stack.
        splash.showInterstitialAd();
        splash.startActivity(new Intent(splash, First_App_Activity.class));
        splash.finish();
    }
}
