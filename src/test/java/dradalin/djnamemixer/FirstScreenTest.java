/*
 * Robolectric tests check First_App_Activity's one-time storage dialog and its grid of other apps,
 * which is filled from a JSON list either fetched over HTTP or taken from AppCache. A local
 * HttpServer bound to the host and port of R.string.app_list_url answers from files under
 * stubs/applist, so a fetch reads disk fixtures. AppCache keeps the JSON under "splash1_json" and
 * its fetch time under "time_of_get_app_splash"; tests set these to choose between showing the
 * cached list and fetching again. Fetches finish off the main thread, so tests wait with
 * Host.await, which also runs the main looper.
 */
package dradalin.djnamemixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import dradalin.djnamemixer.Splash.First_App_Activity;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppCache;
import unnamed.AppGridAdapter;

/** The first screen: the storage dialog and the grid of other apps. */
@RunWith(RobolectricTestRunner.class)
public class FirstScreenTest {
    /**
     * A one-entry list in the server's JSON shape; seeing "Cached App" in the grid shows that the
     * cached list was used, not a fetched one.
     */
    private static final String CACHED = "{\"data\": [{\"name\": \"Cached App\", \"link\": \"http://localhost/cached\", \"icon\": \"http://localhost:1/none.png\"}]}";

    private HttpServer server;
    private AppCache cache;

    @Before
    public void setUp() {
        Host.device();
        Host.grantStorage();
        cache = AppCache.getInstance(RuntimeEnvironment.getApplication());
        // loadedIcons is static, so it outlives each test; tests wait on its size, so it is
        // cleared first.
        AppGridAdapter.loadedIcons.clear();
    }

    @After
    public void tearDown() {
        // Only tests that call serveAppList create a server; stopping it frees the port for the
        // next test.
        if (server != null) {
            server.stop(0);
        }
    }

    /** Serves the sample list of stubs/applist at the app-list server's address. */
    private void serveAppList() throws Exception {
        URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.app_list_url));
        server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext("/", exchange -> {
            // The request path is resolved under stubs/applist, relative to the working directory
            // of the test run.
            File file = new File("stubs/applist", exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A missing file gets a 404 and an empty file gets a 200; both pass -1, which tells
            // HttpServer that no body follows.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    private static First_App_Activity open() {
        return Robolectric.buildActivity(First_App_Activity.class).setup().get();
    }

    private static void permissionDialogDone() {
        // commit writes synchronously, so the flag is stored before the activity reads it and the
        // storage dialog is skipped.
        RuntimeEnvironment.getApplication().getSharedPreferences("Permissions_check", Context.MODE_PRIVATE)
                .edit().putBoolean("permission_done", true).commit();
    }

    private void cacheFetchedHoursAgo(double hours) {
        cache.put("splash1_json", CACHED);
        // Hours become milliseconds: for example 11.9 h is 42,840,000 ms, and a negative value
        // gives a fetch time later than now.
        long time = System.currentTimeMillis() - (long) (hours * 3600 * 1000);
        // The fetch time is stored as text to the second in the dd-MM-yyyy HH:mm:ss pattern.
        cache.put("time_of_get_app_splash", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(time)));
    }

    private static String[] gridNames(First_App_Activity activity) {
        // Runs pending main-looper work first so the grid's child views exist before their names
        // are read.
        Host.idle();
        String[] names = new String[activity.appGrid.getChildCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((TextView) activity.appGrid.getChildAt(i).findViewById(R.id.appName)).getText().toString();
        }
        return names;
    }

    @Test
    public void storageDialogShowsOnFirstRunOnly() {
        // Storage is denied here, so the activity asks for the permission once the dialog is done.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        First_App_Activity first = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.permission_done).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(first.getSharedPreferences("Permissions_check", Context.MODE_PRIVATE).getBoolean("permission_done", false));
        // On Robolectric the permission request shows up as a started activity with the
        // request-permissions action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(first).getNextStartedActivity().getAction());
        assertNotNull(first.appGrid);

        First_App_Activity again = open();
        // The latest dialog is still the first one, so the second open showed no dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertNotNull(again.appGrid);
    }

    @Test
    public void gridFillsFromTheServerAndATapOpensTheLink() throws Exception {
        permissionDialogDone();
        serveAppList();
        First_App_Activity first = open();
        // Waits until the adapter is set and both icons from the served list have loaded, since
        // the fetch runs in the background.
        Host.await(() -> first.appGrid.getAdapter() != null && AppGridAdapter.loadedIcons.size() == 2);
        assertEquals(Arrays.asList("Drum Pad", "Voice Changer"), Arrays.asList(gridNames(first)));
        assertTrue(cache.get("splash1_json").contains("Voice Changer"));
        assertFalse(cache.get("time_of_get_app_splash").isEmpty());

        // Item 1 is "Voice Changer", and tapping it must start a VIEW intent for its link taken
        // from the served JSON.
        first.appGrid.performItemClick(first.appGrid.getChildAt(1), 1, 1);
        Intent link = shadowOf(first).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("http://127.0.0.1:8765/apps/voice_changer.html"), link.getData());

        // With activity checking on, startActivity fails when no activity resolves the intent, so
        // tapping item 0 must show the toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        first.appGrid.performItemClick(first.appGrid.getChildAt(0), 0, 0);
        assertEquals("No app found to open this link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverDownChangesNothing() throws Exception {
        permissionDialogDone();
        First_App_Activity first = open();
        // No server is running; half a second of real time lets the failed fetch finish before the
        // checks that the cache and grid stay empty.
        Thread.sleep(500);
        Host.idle();
        assertEquals("", cache.get("splash1_json"));
        assertEquals(0, first.appGrid.getChildCount());
        assertFalse(first.isFinishing());
    }

    @Test
    public void aListUnderTwelveHoursOldIsShownWithoutFetching() throws Exception {
        permissionDialogDone();
        serveAppList();
        // A list fetched 11.9 h ago, or one stamped half an hour ahead of now, counts as fresh: it
        // is shown at once and is still unchanged after 300 ms.
        for (double hours : new double[]{11.9, -0.5}) {
            cacheFetchedHoursAgo(hours);
            First_App_Activity first = open();
            assertEquals("Cached App", gridNames(first)[0]);
            Thread.sleep(300);
            assertEquals(CACHED, cache.get("splash1_json"));
        }
        // With an empty fetch time, the cached list is still shown first.
        cache.put("time_of_get_app_splash", "");
        assertEquals("Cached App", gridNames(open())[0]);
    }

    @Test
    public void aListTwelveHoursOldOrFromALaterClockIsFetchedAgain() throws Exception {
        permissionDialogDone();
        serveAppList();
        // A list exactly 12 h old, or one stamped an hour ahead, is fetched again; half an hour
        // ahead counted as fresh in the test above.
        for (double hours : new double[]{12, -1}) {
            cacheFetchedHoursAgo(hours);
            First_App_Activity first = open();
            // First the cache must be replaced, then the grid must show the fetched two-entry
            // list.
            Host.await(() -> !cache.get("splash1_json").equals(CACHED));
            Host.await(() -> first.appGrid.getChildCount() == 2);
            assertEquals("Drum Pad", gridNames(first)[0]);
        }
    }
}
