/*
 * Robolectric tests of My Creations (ListFiles) and of the three song-list screens. Each test
 * starts from a device with storage granted and a DjNameMixerPlus folder holding two empty mp3
 * files and a text file. It opens a screen through the main menu or directly, then checks list
 * rows, the player, ringtone settings, contact updates and deletion. chooseOption links a row tap
 * to its options dialog and returns the path the chosen option acted on.
 */
package dradalin.djnamemixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** My Creations with its options, and the device's song lists. */
@RunWith(RobolectricTestRunner.class)
public class CreationsTest {
    private File mixes;

    @Before
    public void setUp() throws Exception {
        Host.device();
        Host.grantStorage();
        // ListFiles reads this folder; "notes.txt" checks that only .mp3 files are listed.
        mixes = new File(Environment.getExternalStorageDirectory(), "DjNameMixerPlus");
        mixes.mkdirs();
        for (String name : new String[]{"Alex.mp3", "Bob.mp3", "notes.txt"}) {
            new File(mixes, name).createNewFile();
        }
    }

    private static ListFiles openMyCreations() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(R.id.listFiles).performClick();
        ListFiles listFiles = Host.next(menu, ListFiles.class);
        // Runs pending work so the list has laid out its rows.
        Host.idle();
        return listFiles;
    }

    private static Set<String> rows(ListView list) {
        // A set is used because the order in which a folder's files are listed is not fixed.
        Set<String> rows = new HashSet<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    /** Taps the creation at the position and picks the option from its dialog. */
    private static String chooseOption(ListFiles listFiles, int position, int option) {
        // Fires the click listener as a real tap would, with the row's view, position and id.
        listFiles.fileList.performItemClick(listFiles.fileList.getChildAt(position), position, position);
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // Every creation's dialog has four options, in the order play, default ringtone, assign to
        // contact and message tone.
        assertEquals(4, shadowOf(options).getItems().length);
        shadowOf(options).clickOnItem(option);
        // Returns the path at that position, which is the file the option was applied to.
        return listFiles.files[position].getPath();
    }

    @Test
    public void myCreationsListsTheMixesAndPlaysOneThatPlayPauseToggles() {
        ListFiles listFiles = openMyCreations();
        assertEquals(new HashSet<String>(java.util.Arrays.asList("Alex.mp3", "Bob.mp3")), rows(listFiles.fileList));

        // Option 0 plays the file in the second row.
        String path = chooseOption(listFiles, 1, 0);
        assertTrue(listFiles.player.isPlaying());
        assertEquals(DataSource.toDataSource(path), shadowOf(listFiles.player).getDataSource());
        // Each press flips playback and swaps the button between the play and pause drawables.
        listFiles.findViewById(R.id.playPause).performClick();
        assertFalse(listFiles.player.isPlaying());
        assertEquals(R.drawable.play, shadowOf(listFiles.playPauseButton.getBackground()).getCreatedFromResId());
        listFiles.findViewById(R.id.playPause).performClick();
        assertTrue(listFiles.player.isPlaying());
        assertEquals(R.drawable.pause, shadowOf(listFiles.playPauseButton.getBackground()).getCreatedFromResId());
    }

    @Test
    public void ringtoneOptionsSetTheTonesOrAskForTheSettingsGrant() {
        ListFiles listFiles = openMyCreations();
        // As on Android, changing settings waits for the user's grant.
        shadowOf(listFiles.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), listFiles.getPackageName(), AppOpsManager.MODE_DEFAULT);
        // Without the grant, option 1 opens the write-settings screen instead of changing the
        // ringtone.
        chooseOption(listFiles, 0, 1);
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", shadowOf(listFiles).getNextStartedActivity().getAction());

        // After the grant, the same option sets the file as the default ringtone and shows the
        // success toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        String path = chooseOption(listFiles, 0, 1);
        assertEquals(Uri.parse(path), RingtoneManager.getActualDefaultRingtoneUri(listFiles, RingtoneManager.TYPE_RINGTONE));
        assertEquals(listFiles.getString(R.string.default_ringtone_success_message), ShadowToast.getTextOfLatestToast());

        Host.mediaLibrary();
        // Option 3 adds the file to the media library as its first song, and the notification tone
        // then points at that entry's id, 0.
        path = chooseOption(listFiles, 0, 3);
        assertEquals(path, Host.MediaLibrary.songs.get(0));
        assertTrue(RingtoneManager.getActualDefaultRingtoneUri(listFiles, RingtoneManager.TYPE_NOTIFICATION)
                .getPath().endsWith("/audio/media/0"));
        assertEquals("Ringtone set as message tone successfully", ShadowToast.getTextOfLatestToast());

        // Option 2 asks for a contact, and the pick result for contact 7 must set that contact's
        // custom ringtone to the file's path.
        path = chooseOption(listFiles, 1, 2);
        Intent pick = shadowOf(listFiles).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
        shadowOf(listFiles).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        ShadowContentResolver.UpdateStatement update = shadowOf(listFiles.getContentResolver()).getUpdateStatements().get(0);
        assertEquals(contact, update.getUri());
        assertEquals(path, update.getContentValues().getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
    }

    @Test
    public void longPressDeletesTheFileAndRefreshesTheList() {
        ListFiles listFiles = openMyCreations();
        File first = listFiles.files[0];
        // Calls the long-click listener directly for the first row.
        listFiles.fileList.getOnItemLongClickListener().onItemLongClick(listFiles.fileList, listFiles.fileList.getChildAt(0), 0, 0);
        assertFalse(first.exists());
        // Runs pending work before the rows are counted.
        Host.idle();
        assertEquals(1, listFiles.fileList.getChildCount());
        assertFalse(rows(listFiles.fileList).contains(first.getName()));
    }

    @Test
    public void songListsShowTheDevicesSongsWithTheirDurations() throws Exception {
        // Adds one song from the device's Music folder to the media library.
        Host.mediaLibrary(Host.tone(new File(Environment.getExternalStorageDirectory(), "Music/Summer.mp3"), 1));
        for (ListView list : openSongLists()) {
            // Each of the three lists shows the song by file name alone, with its duration as
            // minutes and seconds.
            assertEquals(1, list.getChildCount());
            assertEquals("Summer.mp3", ((TextView) list.getChildAt(0).findViewById(R.id.songName)).getText().toString());
            assertEquals("0:10", ((TextView) list.getChildAt(0).findViewById(R.id.songDuration)).getText().toString());
        }
    }

    /** Opens Name List from the menu, mp3List and the mixer's mp3List2, and gives their lists. */
    private static ListView[] openSongLists() {
        // Only Name List is reached through the menu; the other two screens are built directly.
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(R.id.nameList).performClick();
        mp3list1 nameList = Host.next(menu, mp3list1.class);
        mp3List songList = Robolectric.buildActivity(mp3List.class).setup().get();
        mp3List2 mixerList = Robolectric.buildActivity(mp3List2.class).setup().get();
        Host.idle();
        return new ListView[]{nameList.findViewById(R.id.list1), songList.getListView(), mixerList.getListView()};
    }

    @Test
    public void songListsOpenWhenTheMediaStoreGivesNoCursorAndShowAnUnreadLengthAsZero() throws Exception {
        Host.mediaLibrary();
        // When the media store gives no cursor, every list must open empty rather than fail.
        Host.MediaLibrary.unavailable = true;
        for (ListView list : openSongLists()) {
            assertEquals(0, list.getAdapter().getCount());
        }
        Host.mediaLibrary(Host.tone(new File(Environment.getExternalStorageDirectory(), "Music/Unscanned.mp3"), 1));
        // A missing duration must show as "0:00".
        Host.MediaLibrary.duration = null;
        for (ListView list : openSongLists()) {
            assertEquals("0:00", ((TextView) list.getChildAt(0).findViewById(R.id.songDuration)).getText().toString());
        }
    }
}
