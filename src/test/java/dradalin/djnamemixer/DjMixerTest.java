/*
 * Robolectric tests drive DJMixerActivity through touch events and clicks. They check the static
 * deckPlayers and loopPlayers arrays, the activity's sound pool, its volume bars, the beat dialog
 * and the equalizer screen it starts. setUp first installs the device shadows through Host.device,
 * so every media source reports a 10 s length, and then builds a fresh activity. A deck's player
 * can be replaced by the activity, so each check reads the static array after the action under
 * test. Moves between screens are followed by taking the next started intent and building the
 * target activity from it.
 */
package dradalin.djnamemixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import dradalin.djnamemixer.DJSongMixer.Activity.DJMixerActivity;
import dradalin.djnamemixer.DJSongMixer.Activity.EqualizerViewActivity;
import dradalin.djnamemixer.DJSongMixer.Activity.ListViewActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.util.DataSource;

/** The DJ mixer: decks, loops, beat choice, tutorial and equalizer. */
@RunWith(RobolectricTestRunner.class)
public class DjMixerTest {
    private DJMixerActivity dj;

    @Before
    public void setUp() {
        Host.device();
        // setup() runs create, start and resume, so the views and players exist before any test
        // presses a button.
        dj = Robolectric.buildActivity(DJMixerActivity.class).setup().get();
    }

    private void press(int id) {
        // Only an ACTION_DOWN touch is sent, with no ACTION_UP, so this reaches touch handling
        // that reacts on press; it is not a click.
        dj.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    private static PopupWindow latestPopup() {
        // The shadow application records every popup window shown in the app, so this is the most
        // recent one from any activity, not only from dj.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The popup's text (its first view) or dismiss button (its second). */
    private static View popupPart(PopupWindow popup, int index) {
        return ((ViewGroup) popup.getContentView()).getChildAt(index);
    }

    @Test
    public void tutorialShowsItsItemsInTurnOnFirstRunOnly() {
        // Advances main-looper time by 500 ms and runs the tasks that fall due, which is when the
        // first tutorial popup is expected to be up.
        Host.idleFor(500);
        PopupWindow first = latestPopup();
        assertTrue(first.isShowing());
        assertEquals("Select Music from Playlist", ((TextView) popupPart(first, 0)).getText());
        // Dismissing the first item must close its popup, and the next item's popup then becomes
        // the latest one.
        popupPart(first, 1).performClick();
        assertFalse(first.isShowing());
        assertEquals("Play Song", ((TextView) popupPart(latestPopup(), 0)).getText());

        // The popup that is latest before a second activity is built; if a second run showed the
        // tutorial, a newer popup would replace it within the 1000 ms waited below.
        PopupWindow second = latestPopup();
        Robolectric.buildActivity(DJMixerActivity.class).setup();
        Host.idleFor(1000);
        assertSame(second, latestPopup());
    }

    @Test
    public void aDeckLoadsTheTrackPickedInTheListAndKeepsPlaying() throws Exception {
        // A real 1 s MP3 is written under external storage so the path exists, and
        // Host.mediaLibrary makes it the only row the list can show.
        File song = Host.tone(new File(Environment.getExternalStorageDirectory(), "Music/Summer.mp3"), 1);
        Host.mediaLibrary(song);
        // Deck B is started before loading, so the check below shows that a newly loaded track
        // keeps playing.
        press(R.id.iv_playB);
        press(R.id.iv_loadB);
        // The load button starts the list for a result, and the request is kept so the list's
        // answer can be delivered back against it.
        Intent request = shadowOf(dj).getNextStartedActivity();
        ListViewActivity list = Robolectric.buildActivity(ListViewActivity.class, request).setup().get();
        ListView rows = list.findViewById(R.id.listView1);
        Host.idle();
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // Only once the list's result intent is handed back does the mixer set deck B's data
        // source; index 1 of deckPlayers is deck B.
        shadowOf(dj).receiveResult(request, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals(DataSource.toDataSource(song.getPath()), shadowOf(DJMixerActivity.deckPlayers[1]).getDataSource());
        assertTrue(DJMixerActivity.deckPlayers[1].isPlaying());
    }

    @Test
    public void deckButtonsPlayPauseStopScratchSyncAndToggleLoops() {
        MediaPlayer deck = DJMixerActivity.deckPlayers[0];
        press(R.id.iv_playA);
        assertTrue(deck.isPlaying());
        press(R.id.iv_record1);
        assertTrue(shadowOf(dj.soundPoolA).wasResourcePlayed(R.raw.scratch3));
        // After 2000 ms of looper time the shadow player's position has moved past 0, so the sync
        // check that follows shows a real rewind to the start.
        Host.idleFor(2000);
        press(R.id.btn_sync);
        Host.idle();
        assertTrue(deck.isPlaying());
        assertEquals(0, deck.getCurrentPosition());
        Host.idleFor(2000);
        press(R.id.iv_stopA);
        Host.idle();
        assertFalse(deck.isPlaying());
        assertEquals(0, deck.getCurrentPosition());
        // Two presses toggle play and then pause, leaving the deck stopped and its button showing
        // the play_1 drawable again.
        press(R.id.iv_playA);
        press(R.id.iv_playA);
        assertFalse(deck.isPlaying());
        assertEquals(R.drawable.play_1, shadowOf(((android.widget.ImageView) dj.findViewById(R.id.iv_playA)).getDrawable()).getCreatedFromResId());

        // The third loop button works loopPlayers[2], and a second press on it stops that loop.
        press(R.id.iv_loop3);
        assertTrue(DJMixerActivity.loopPlayers[2].isPlaying());
        press(R.id.iv_loop3);
        assertFalse(DJMixerActivity.loopPlayers[2].isPlaying());
    }

    @Test
    public void levelBarsAndCrossfaderSetTheDeckVolumes() {
        // Worked numbers: level 12 of maxVolume 15 is 0.8, and with the crossfader where it starts
        // deck A gets 0.4, half of that. With the crossfader at 100 deck A is silent, and deck B
        // at level 6 gets 6/15 = 0.4. At 0 deck A gets its full 0.8 and deck B is silent.
        assertEquals(15, dj.maxVolume);
        dj.levelABar.setProgress(12);
        assertEquals(0.4f, shadowOf(DJMixerActivity.deckPlayers[0]).getLeftVolume(), 0.001f);
        dj.crossfadeBar.setProgress(100);
        assertEquals(0f, shadowOf(DJMixerActivity.deckPlayers[0]).getLeftVolume(), 0.001f);
        assertEquals(0.8f, shadowOf(DJMixerActivity.deckPlayers[1]).getRightVolume(), 0.001f);
        dj.levelBBar.setProgress(6);
        assertEquals(0.4f, shadowOf(DJMixerActivity.deckPlayers[1]).getLeftVolume(), 0.001f);
        dj.crossfadeBar.setProgress(0);
        assertEquals(0.8f, shadowOf(DJMixerActivity.deckPlayers[0]).getLeftVolume(), 0.001f);
        assertEquals(0f, shadowOf(DJMixerActivity.deckPlayers[1]).getLeftVolume(), 0.001f);
    }

    @Test
    public void theBeatChoiceReplacesTheDecksPlayer() {
        MediaPlayer before = DJMixerActivity.deckPlayers[1];
        // Deck B is playing before the beat is chosen, so the check at the end shows that the
        // replacement player keeps playing.
        before.start();
        dj.findViewById(R.id.btn_beatB).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Beat 2", shadowOf(choice).getItems()[0]);
        // Clicking item 0 stores 1 in deckSelection[1], so the stored choice is one more than the
        // item's position.
        shadowOf(choice).clickOnItem(0);
        assertEquals(1, dj.deckSelection[1]);
        // Only the positive button applies the choice; it swaps in a different MediaPlayer object
        // for deck B and starts it.
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertNotSame(before, DJMixerActivity.deckPlayers[1]);
        assertTrue(DJMixerActivity.deckPlayers[1].isPlaying());
    }

    @Test
    public void eqOpensTheEqualizerForTheDeckAndEachBarSetsItsBand() {
        dj.findViewById(R.id.btn_eqB).performClick();
        EqualizerViewActivity eq = Host.next(dj, EqualizerViewActivity.class);
        // The equalizer screen must attach to the audio session of deck B's current player.
        assertEquals(DJMixerActivity.deckPlayers[1].getAudioSessionId(), eq.audioSessionId);
        int[] bars = {R.id.sb_band1, R.id.sb_band2, R.id.sb_band3, R.id.sb_band4, R.id.sb_band5};
        for (int band = 0; band < bars.length; band++) {
            ((SeekBar) eq.findViewById(bars[band])).setProgress(1000 + band * 300);
            assertEquals(-500 + band * 300, eq.equalizer.getBandLevel((short) band));
        }
        // Back finishes the equalizer with RESULT_OK.
        eq.Back(null);
        assertEquals(Activity.RESULT_OK, shadowOf(eq).getResultCode());
        assertTrue(eq.isFinishing());

        // Back from the mixer must start MainActivity, and Host.next fails the test if any other
        // screen is started.
        dj.onBackPressed();
        Host.next(dj, MainActivity.class);
    }
}
