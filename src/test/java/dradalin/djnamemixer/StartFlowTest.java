/*
 * Tests the start of the app under Robolectric: the launcher screen, the timed step to the first
 * screen, the start screen, the exit screen and the menu's buttons. Each test walks the screens by
 * hand, handing Host.next the screen it left and the class it expects next. mainMenu() and
 * launchAndWait() rebuild the whole chain from the launcher, so a test that has already left the
 * menu calls mainMenu() again instead of reusing the old instance.
 */
package dradalin.djnamemixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import dradalin.djnamemixer.DJSongMixer.Activity.DJMixerActivity;
import dradalin.djnamemixer.Splash.First_App_Activity;
import dradalin.djnamemixer.Splash.Splash_Screen;
import dradalin.djnamemixer.Splash.exit_activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Splash, first, start and exit screens, and the main menu. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @Before
    public void setUp() {
        Host.device();
        Host.grantStorage();
        // commit() writes the flag at once, so it is already stored before any activity of the
        // test is built and reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("Permissions_check", Context.MODE_PRIVATE)
                .edit().putBoolean("permission_done", true).commit();
    }

    /** Opens the launcher's screen as the launcher does. */
    public static Splash_Screen launch() {
        Context app = RuntimeEnvironment.getApplication();
        // Takes the intent that the manifest marks as the launcher, so the test starts the app the
        // way the home screen would. setup() then runs the activity through create, start and
        // resume.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(Splash_Screen.class, launcher).setup().get();
    }

    public static MainActivity mainMenu() {
        First_App_Activity first = Host.next(launchAndWait(), First_App_Activity.class);
        first.findViewById(R.id.startbtn).performClick();
        // This is the Splash package's MainActivity, not the menu class of the same simple name
        // that is returned below, so it has to be named in full.
        dradalin.djnamemixer.Splash.MainActivity start = Host.next(first, dradalin.djnamemixer.Splash.MainActivity.class);
        start.start(null);
        return Host.next(start, MainActivity.class);
    }

    @Test
    public void splashRequestsTheAdAndMovesOnAfterSixSeconds() {
        Splash_Screen splash = launch();
        assertTrue(splash.interstitialAd.isLoaded());
        // 5900 ms gives nothing and 100 ms more gives the first screen, which pins the splash
        // delay to between 5900 and 6000 ms.
        Host.idleFor(5900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        Host.idleFor(100);
        assertEquals(First_App_Activity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startScreenReachesTheMenuAndBackReturnsToIt() {
        MainActivity menu = mainMenu();
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
        Host.next(menu, dradalin.djnamemixer.Splash.MainActivity.class);
    }

    @Test
    public void exitScreenLeavesOnYesAndReturnsOnNo() {
        First_App_Activity first = Host.next(launchAndWait(), First_App_Activity.class);
        first.onBackPressed();
        exit_activity exit = Host.next(first, exit_activity.class);
        exit.findViewById(R.id.no).performClick();
        assertTrue(exit.isFinishing());
        Host.next(exit, First_App_Activity.class);

        // The first exit screen has already finished, so a fresh one is built to test the yes
        // button.
        exit = Robolectric.buildActivity(exit_activity.class).setup().get();
        exit.findViewById(R.id.yes).performClick();
        assertTrue(exit.isFinishing());
        assertNull(shadowOf(exit).getNextStartedActivity());
    }

    private static Splash_Screen launchAndWait() {
        Splash_Screen splash = launch();
        // 6000 ms is the splash delay that the splash test pins down.
        Host.idleFor(6000);
        return splash;
    }

    @Test
    public void nameButtonsOpenCreateNameWithStorageAndAskForItWithout() {
        MainActivity menu = mainMenu();
        // Storage is denied only after the menu is reached, so that only the button's own check is
        // exercised.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu.findViewById(R.id.startMixing).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(menu).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission dialog as a started activity with this action. The
        // null on the next line shows that the click opened nothing else.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(menu).getNextStartedActivity().getAction());
        assertNull(shadowOf(menu).getNextStartedActivity());

        Host.grantStorage();
        menu.findViewById(R.id.startMixing).performClick();
        Host.next(menu, CreateName.class);
        // The menu has moved on to CreateName, so a new chain is built before the second button is
        // tried.
        menu = mainMenu();
        menu.findViewById(R.id.createName).performClick();
        Host.next(menu, CreateName.class);
    }

    @Test
    public void djMixerOpensThroughTheDjAdsClose() {
        MainActivity menu = mainMenu();
        assertTrue(menu.djAd.isLoaded());
        menu.findViewById(R.id.djmixer).performClick();
        Host.next(menu, DJMixerActivity.class);
        assertTrue(menu.isFinishing());
        // The stub's show() sets loaded to false and only loadAd sets it to true. If the click
        // showed the ad, true here means another ad was requested after it closed.
        assertTrue(menu.djAd.isLoaded());
    }

    @Test
    public void listButtonsOpenMyCreationsAndNameList() {
        MainActivity menu = mainMenu();
        menu.findViewById(R.id.listFiles).performClick();
        Host.next(menu, ListFiles.class);
        menu = mainMenu();
        menu.findViewById(R.id.nameList).performClick();
        Host.next(menu, mp3list1.class);
    }
}
