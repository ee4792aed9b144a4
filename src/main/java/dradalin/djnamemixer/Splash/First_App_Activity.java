/*
 * Entry screen that shows a one-time, non-cancelable permission dialog, then asks for storage
 * access and shows a grid of apps read from cached JSON. The list is cached under "splash1_json",
 * and its fetch time is stored as a formatted string under "time_of_get_app_splash". A cache under
 * 12 hours old is reused; otherwise the list is fetched on a background thread if a network is up.
 * The three static lists are parallel, holding icon, name and link at the same index. Start opens
 * MainActivity and back opens exit_activity, each finishing this screen.
 */
package dradalin.djnamemixer.Splash;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import dradalin.djnamemixer.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdapterUpdater;
import unnamed.AppCache;
import unnamed.AppGridAdapter;
import unnamed.AppItemClickListener;
import unnamed.BaseActivity;
import unnamed.PermissionChecker;
import unnamed.PermissionRequester;
import unnamed.SplashFetchTask;
import unnamed.SplashLoader;

public class First_App_Activity extends BaseActivity implements View.OnClickListener{
    /**
     * Whole hours since the last stored fetch time, truncated toward zero.
     */
    public int hoursSinceFetch = 0;
    public static ArrayList<String> iconUrls = new ArrayList<>();
    public static ArrayList<String> appNames = new ArrayList<>();
    public static ArrayList<String> appLinks = new ArrayList<>();
    public SharedPreferences prefs;
    public ImageView startButton;
    public AppCache appCache;
    public Boolean permissionDone;

    public long timeDifference = 0;

    public SharedPreferences.Editor prefsEditor;

    public GridView appGrid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_app);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Static lists outlive the activity, so they are emptied here to keep a restart from
        // adding duplicates.
        iconUrls.clear();
        appNames.clear();
        appLinks.clear();

        appCache = AppCache.getInstance(this);

        prefs = getSharedPreferences("Permissions_check", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        permissionDone=prefs.getBoolean("permission_done",false);

        // The saved flag skips the dialog on every start after its button has been pressed once.
        if(!permissionDone){
           showPermissionDialog();
        } else {
            setupViews();
        }
    }

    public final void setupViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Missing either permission triggers one request for both, under request code 10.
            // Setup goes on without waiting for the answer.
            if (PermissionChecker.check(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)  != PackageManager.PERMISSION_GRANTED
                    || PermissionChecker.check(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                PermissionRequester.request(First_App_Activity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},10);
            }
        }

        startButton = (ImageView) findViewById(R.id.startbtn);
        startButton.setOnClickListener(this);

        appGrid = (GridView) findViewById(R.id.gvAppList);

        checkSplashTime();
    }

    public final void loadSplashData() {
        String savedResponse = appCache.get("splash1_json");

        // TextUtils.isEmpty is true for null as well as "", so a missing or cleared cache leads to
        // a fetch.
        if (!TextUtils.isEmpty(savedResponse)) {
            try {
                JSONObject jsonObj = new JSONObject(savedResponse);
                JSONArray data = jsonObj.getJSONArray("data");

                iconUrls.clear();
                appNames.clear();
                appLinks.clear();

                // Every entry needs string values for name, link and icon. One missing key throws,
                // and the catch runs with the lists already partly filled.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.getJSONObject(i);
                    String appName = object.getString("name");
                    String link = object.getString("link");
                    String icon = object.getString("icon");
                    System.out.println("photo_url -" + appName);
                    System.out.println("photo_url -" + link);
                    System.out.println("photo_url -" + icon);
                    iconUrls.add(icon);
                    appNames.add(appName);
                    appLinks.add(link);
                }

                AppGridAdapter appGridAdapter = new AppGridAdapter(First_App_Activity.this, appLinks, iconUrls, appNames);
                // The adapter is installed through runOnUiThread, which runs it at once when
                // already on the UI thread and posts it otherwise.
                runOnUiThread(new AdapterUpdater(this, appGridAdapter));


                final Thread thread = new SplashLoader(this);
                thread.start();

            } catch (JSONException e) {
                e.printStackTrace();
                // A list that cannot be read is dropped, so the next start fetches it again.
                appCache.put("splash1_json", "");
            }
        } else {
            fetchSplashData();
        }

        // Set on every path, including the one that only starts a fetch.
        appGrid.setOnItemClickListener(new AppItemClickListener(this));
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then exit_activity is started and this screen
        // finished.
        super.onBackPressed();
        exitAppDialog();
    }

    public final void fetchSplashData() {
        new Thread(new SplashFetchTask(this)).start();
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // No active network gives null, reported as offline; a network still connecting counts as
        // connected.
        if (ni == null) {
            return false;
        } else
            return ni.isConnectedOrConnecting();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.startbtn) {
                startActivity(new Intent(First_App_Activity.this,MainActivity.class));
                finish();
        }
    }

    private void exitAppDialog()
    {
        startActivity(new Intent(First_App_Activity.this,exit_activity.class));
        finish();
    }


    public final void showPermissionDialog(){
        final Dialog dialog12 = new Dialog(First_App_Activity.this);
         dialog12.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog12.setContentView(R.layout.permission_dailog);
        dialog12.setCancelable(false);
        dialog12.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button done = (Button) dialog12.findViewById(R.id.permission_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs = getSharedPreferences("Permissions_check", Context.MODE_PRIVATE);
                prefsEditor = prefs.edit();
                prefsEditor.putBoolean("permission_done",true);
                // commit writes the flag at once; apply then writes the same value again in the
                // background.
                prefsEditor.commit();
                prefsEditor.apply();
                dialog12.dismiss();
                // Closing the dialog moves straight on to the same setup a later start does.
                setupViews();
            }
        });
        dialog12.show();
    }

    public final void checkSplashTime() {
        Calendar c = Calendar.getInstance();
        // Formatting the current time and parsing it back through the same pattern cuts it to
        // whole seconds, matching the precision of the stored time.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = df.format(c.getTime());

        String fetchTime = appCache.get("time_of_get_app_splash");

        try {
            Date d1 = df.parse(formattedDate);
            // A missing or unreadable stored time throws here and leaves hoursSinceFetch at 0,
            // which takes the cache path. loadSplashData then fetches if the cache is empty too.
            Date d2 = df.parse(fetchTime);

            timeDifference = d1.getTime() - d2.getTime();

            // For example, a fetch at 10:00 read at 23:30 gives 48,600,000 ms, which is 13 hours,
            // so a fetch follows when online; 11 h 59 min gives 11 and keeps the cache. A stored
            // time at least an hour ahead of now gives a negative count and also takes the fetch
            // branch.
            hoursSinceFetch = (int) (timeDifference / (60 * 60 * 1000));

        } catch (Exception e) {
            e.printStackTrace();
            hoursSinceFetch = 0;
        }
        if (hoursSinceFetch >= 0 && hoursSinceFetch < 12) {
            loadSplashData();
        } else {
            if (isNetworkConnected()) {
                fetchSplashData();
            } else {
                loadSplashData();
            }
        }
    }

    public void saveFetchTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        // Stored in the same pattern that checkSplashTime parses.
        appCache.put("time_of_get_app_splash", formattedDate);
    }
}
