/*
 * Home screen that routes to the name creator, the DJ mixer, the name list and the saved
 * creations. On Android 6.0 and later, it checks both storage permissions at start and before
 * opening CreateName, and requests them when they are missing. Two interstitial ads share one ad
 * unit id but have separate listeners; each is created and loaded in onCreate. The navigation
 * handlers show an ad only once it has loaded. The static accessors let code outside the class
 * reload either ad.
 */
package dradalin.djnamemixer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import dradalin.djnamemixer.DJSongMixer.Activity.DJMixerActivity;

import unnamed.Compat;
import unnamed.DjAdListener;
import unnamed.MixAdListener;
import unnamed.PermissionChecker;
import unnamed.PermissionRequester;

public class MainActivity extends Activity {
    public MediaPlayer clickSound;
    public InterstitialAd mixAd;
    public InterstitialAd djAd;

    public static void accessRequestMixAd(MainActivity activity) {
        activity.requestMixAd();
    }

    public static void accessRequestDjAd(MainActivity activity) {
        activity.requestDjAd();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();


       // Back leads to the splash package's MainActivity, a different class with the same simple
       // name.
       startActivity(new Intent(getApplicationContext(), dradalin.djnamemixer.Splash.MainActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Compat.init(this, "com.aide.ui");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);


        // Below Android 6.0 these permissions are granted at install, so only newer versions are
        // asked at runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasStoragePermission()) {
            requestStoragePermission();
        }

        // Each ad is created before its first request, since requestMixAd and requestDjAd use the
        // field without a null check.
        mixAd = createMixAd();
        requestMixAd();

        djAd = createDjAd();
        requestDjAd();
    }

    public final InterstitialAd createMixAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new MixAdListener(this));
        return interstitialAd;
    }

    public final InterstitialAd createDjAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new DjAdListener(this));
        return interstitialAd;
    }

    public final void showMixAd() {
        // Nothing happens when the ad is missing or still loading.
        if (mixAd != null && mixAd.isLoaded()) {
            mixAd.show();
        }
    }

    public final void showDjAd() {
        if (djAd != null && djAd.isLoaded()) {
            djAd.show();
        }
    }

    public final void requestMixAd() {
        // Each call builds a fresh AdRequest and loads it into the existing ad object.
        AdRequest adRequest = new AdRequest.Builder().build();
        mixAd.loadAd(adRequest);
    }

    public final void requestDjAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        djAd.loadAd(adRequest);
    }


    /**
     * The click sound creates a new MediaPlayer on each tap, released when the click has played.
     */
    public void startMixing(View view) {
        clickSound = MediaPlayer.create(MainActivity.this,R.raw.click);
        clickSound.setOnCompletionListener(MediaPlayer::release);
        clickSound.start();

        // On older versions the screen changes at once; on newer ones it changes only with both
        // permissions, otherwise the request is shown and the user must tap again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            startActivity(new Intent(getApplicationContext(), CreateName.class));
            // The home screen is finished before the ad is shown; CreateName's back handler starts
            // a new one.
            finish();
            showMixAd();
        } else
        if (hasStoragePermission()) {
            startActivity(new Intent(getApplicationContext(), CreateName.class));
            finish();
            showMixAd();
            overridePendingTransition(0,0);
        } else {
            requestStoragePermission();
        }
    }

    public void djmixer(View view) {
            // When the ad is loaded, only the ad is shown and no DJ mixer screen is started here;
            // otherwise the DJ mixer opens and this screen finishes.
            if (djAd.isLoaded()) {
                showDjAd();
            } else {
                Intent localIntent = new Intent(getApplicationContext(), DJMixerActivity.class);
                startActivity(localIntent);
                finish();
            }


    }

    public void nameList(View view) {


                // Unlike the other handlers this one does not finish, so Back returns to the home
                // screen.
                startActivity(new Intent(this, mp3list1.class));

    }



    public void listFiles(View view)
    {
        clickSound = MediaPlayer.create(MainActivity.this,R.raw.click);
        clickSound.setOnCompletionListener(MediaPlayer::release);
        clickSound.start();

                Intent intent = new Intent(MainActivity.this, ListFiles.class);
                // The "action" extra tells ListFiles which kind of creations to show.
                intent.putExtra("action", "dj");
                // The flag together with overridePendingTransition(0,0) removes the transition
                // animation.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                showMixAd();
                MainActivity.this.finish();
                overridePendingTransition(0,0);

    }


    /**
     * Same permission gate as startMixing, without the click sound or the ad.
     */
    public void createName(View view) {



        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            startActivity(new Intent(MainActivity.this, CreateName.class));
            finish();
        }
        else if(hasStoragePermission())
        {
            startActivity(new Intent(MainActivity.this, CreateName.class));
            finish();
        }
        else
        {
            requestStoragePermission();
        }

    }


    /**
     * Checks to see if both storage permissions were granted
     */

    public boolean hasStoragePermission() {

        // Both WRITE and READ must be granted; a single denial makes the result false.
        return PermissionChecker.check(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)

                == PackageManager.PERMISSION_GRANTED && PermissionChecker.check(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)

                == PackageManager.PERMISSION_GRANTED;
    }

    public final void requestStoragePermission() {

            // Request Permission
            PermissionRequester.request(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

    }

}
