/*
 * Robolectric tests drive Mixer, its song list mp3List2 and CreateName using real MP3s written by
 * ffmpeg, and check the mix command the mixer builds and the MP3 it saves. setUp writes a 1 s name
 * tone and stores its path as "namePath" in the "namemixer" preferences, where the mixer reads the
 * name to lay over the song. A song is chosen by going from Mixer to mp3List2 to a new Mixer, each
 * step followed with Host.next, and the chosen path ends up in "songPath". A mix is followed
 * through its ProgressDialog and the static MixResponseHandler.done flag, while Host.await runs
 * the looper as the mix works in the background.
 */
package dradalin.djnamemixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaFormat;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import unnamed.MixResponseHandler;

/** The mixer: song choice, blank length, play, song info and the ffmpeg mix. */
@RunWith(RobolectricTestRunner.class)
public class MixerTest {
    private File storage;
    private File name;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Host.device();
        Host.grantStorage();
        storage = Environment.getExternalStorageDirectory();
        name = Host.tone(new File(storage, "DjNameMixerSong/MyNames/name.mp3"), 1);
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("namemixer", 0);
        prefs.edit().putString("namePath", name.getPath()).commit();
    }

    /** The mixer as CreateName opens it once the name is made. */
    private static Mixer openMixer() {
        return Robolectric.buildActivity(Mixer.class).setup().get();
    }

    /** Chooses the song through the mixer's song list and gives the mixer that opens. */
    private Mixer chooseSong(Mixer mixer, File song) {
        Host.mediaLibrary(song);
        mixer.findViewById(R.id.addname).performClick();
        mp3List2 list = Host.next(mixer, mp3List2.class);
        ListView rows = list.getListView();
        Host.idle();
        // The row must show the file name and "0:10", the 10000 ms duration that MediaLibrary
        // reports for every song.
        assertEquals(song.getName(), ((TextView) rows.getChildAt(0).findViewById(R.id.songName)).getText().toString());
        assertEquals("0:10", ((TextView) rows.getChildAt(0).findViewById(R.id.songDuration)).getText().toString());
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals(song.getPath(), prefs.getString("songPath", ""));
        // Picking a row makes the list start a new Mixer, which is returned in place of the one
        // passed in.
        return Host.next(list, Mixer.class);
    }

    /** Starts the mix with the given blank length and gives its progress dialog. */
    private static ProgressDialog startMix(Mixer mixer, int blankPosition) {
        mixer.durationSpinner.setSelection(blankPosition);
        // Runs the spinner's selection callback so the blank length is stored before the mix
        // starts.
        Host.idle();
        mixer.findViewById(R.id.mix).performClick();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Runs the mix with the given blank length and waits for its dialog to close. */
    private static ProgressDialog mix(Mixer mixer, int blankPosition) throws Exception {
        ProgressDialog dialog = startMix(mixer, blankPosition);
        // done is static, so if it is still set from an earlier mix, the closed dialog is what
        // ties this wait to the current mix.
        Host.await(() -> MixResponseHandler.done && !dialog.isShowing());
        return dialog;
    }

    @Test
    public void aSongChosenFromTheListIsShownInTheMixer() throws Exception {
        Mixer mixer = chooseSong(openMixer(), Host.tone(new File(storage, "Music/Summer.mp3"), 1));
        assertTrue(mixer.songInfoView.getText().toString().endsWith("Summer.mp3"));
        // Choosing a song must leave a non-empty 15 s unit file, cache/15, in the app's external
        // cache folder.
        assertTrue(new File(storage, "Android/data/dradalin.djnamemixer/cache/15").length() > 0);
    }

    @Test
    public void makeNameReturnsTheNewNameToTheMixer() throws Exception {
        Mixer mixer = openMixer();
        mixer.findViewById(R.id.makeWithTts).performClick();
        // The request is kept so CreateName's result can be handed back to this mixer below.
        Intent request = shadowOf(mixer).getNextStartedActivity();
        CreateName createName = Robolectric.buildActivity(CreateName.class, request).setup().get();
        Host.initSpeech(createName);
        DialogInterface validated = CreateNameTest.addToMixer(createName, "Bob");
        // The low name file is made before the negative button is pressed, so it exists by the
        // time that button's work runs.
        Host.tone(new File(storage, "DjNameMixerSong/MyNames/namelow.mp3"), 1);
        ((android.app.AlertDialog) validated).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // CreateName finishes asynchronously, so the test waits for it to finish before reading
        // the result.
        Host.await(createName::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(createName).getResultCode());
        // CreateName ends by returning a result, not by opening another screen.
        assertNull(shadowOf(createName).getNextStartedActivity());

        // Once the result comes back, the mixer must show the stored name file, name.mp3, and the
        // spoken text "Bob".
        shadowOf(mixer).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals("name.mp3", mixer.nameView.getText().toString());
        assertEquals("Bob", mixer.makeWithTtsView.getText().toString());
    }

    @Test
    public void theBlankSpinnerStoresEachLength() {
        Mixer mixer = openMixer();
        // Spinner positions 0 to 3 store 15, 30, 45 and 60 seconds as text under "blank".
        String[] seconds = {"15", "30", "45", "60"};
        for (int i = 0; i < seconds.length; i++) {
            mixer.durationSpinner.setSelection(i);
            Host.idle();
            assertEquals(seconds[i], prefs.getString("blank", ""));
        }
    }

    @Test
    public void playPauseTogglesTheSongAndSongInfoShowsItsBitRate() throws Exception {
        File song = Host.tone(new File(storage, "Music/Summer.mp3"), 1);
        prefs.edit().putString("songPath", song.getPath()).commit();
        Mixer mixer = openMixer();
        // As on Android, a second setDataSource on a playing player is refused.
        shadowOf(mixer.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        mixer.playPauseButton.performClick();
        assertTrue(mixer.player.isPlaying());
        // The button's background follows the state: pause while the song plays, play once it is
        // paused.
        assertEquals(R.drawable.pause, shadowOf(mixer.playPauseButton.getBackground()).getCreatedFromResId());
        mixer.playPauseButton.performClick();
        assertFalse(mixer.player.isPlaying());
        assertEquals(R.drawable.play, shadowOf(mixer.playPauseButton.getBackground()).getCreatedFromResId());

        MediaFormat format = MediaFormat.createAudioFormat("audio/mpeg", 44100, 2);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
        // The extractor reports a bit rate of 128000 for the song, and the info dialog must show
        // it as 128, in kbps.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(song.getPath()), format, new byte[0]);
        mixer.findViewById(R.id.songInfo).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("128", ((TextView) info.findViewById(R.id.IdKbps)).getText().toString());
        assertEquals("Summer.mp3", ((TextView) info.findViewById(R.id.IdSongName)).getText().toString());
    }

    @Test
    public void mixSavesTheSongWithTheNameOverIt() throws Exception {
        Mixer mixer = chooseSong(openMixer(), Host.tone(new File(storage, "Music/MyFavouriteSongs.mp3"), 10));
        ProgressDialog dialog = mix(mixer, 0);
        // The saved name keeps only the first 15 characters of the song's name: "MyFavouriteSongs"
        // has 16 and is saved as "MyFavouriteSong".
        File saved = new File(storage, "DjNameMixerPlus/MyFavouriteSong.mp3");
        assertEquals("Saved: " + saved.getPath(), ShadowToast.getTextOfLatestToast());
        assertEquals(100, dialog.getProgress());
        // The mix keeps the song's 10 s length to within 0.2 s, and the progress reaches 100.
        assertEquals(10, Host.seconds(saved), 0.2);
        assertTrue(mixer.interstitialAd.isLoaded());
    }

    @Test
    public void stopMixingEndsFfmpeg() throws Exception {
        Mixer mixer = chooseSong(openMixer(), Host.tone(new File(storage, "Music/Long.mp3"), 120));
        // A 120 s song with the 60 s blank at position 3 keeps the mix running long enough to stop
        // it mid-way.
        ProgressDialog dialog = startMix(mixer, 3);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertFalse(dialog.isShowing());
        Host.await(() -> MixResponseHandler.done);
        assertEquals("Mixing Stoped", ShadowToast.getTextOfLatestToast());
        // Stopping must report only the stop, with no failure toast.
        assertFalse(ShadowToast.showedToast("Mixing failed"));
    }

    @Test
    public void mixWithoutASongAsksForOne() {
        Mixer mixer = openMixer();
        Host.idle();
        // With no song chosen, pressing mix only asks for a song.
        mixer.findViewById(R.id.mix).performClick();
        assertEquals("Please Select Song", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNameIsChainedWithOneFifteenSecondUnitPerFifteenSecondsOfBlank() throws Exception {
        Mixer mixer = chooseSong(openMixer(), Host.tone(new File(storage, "Music/ABCDEFGHIJKLMNOPQ.mp3"), 1));
        String unit = storage + "/Android/data/dradalin.djnamemixer/cache/15";
        String chain = "concat:" + name.getPath();
        // Position p chains p+1 copies of the 15 s unit after the name: position 2 (45 s) gives
        // name|unit|unit|unit; mixCommand[4] holds that concat input.
        for (int position = 0; position < 4; position++) {
            chain += "|" + unit;
            mix(mixer, position);
            assertEquals(chain, mixer.mixCommand[4]);
        }
        // The output path is the last argument, and the 17-character song name is cut to its first
        // 15 characters.
        assertEquals(storage + "/DjNameMixerPlus/ABCDEFGHIJKLMNO.mp3", mixer.mixCommand[mixer.mixCommand.length - 1]);

        // Choosing again from the current mixer gives yet another Mixer; "Short" is under 15
        // characters, so it is kept whole.
        mixer = chooseSong(mixer, Host.tone(new File(storage, "Music/Short.mp3"), 1));
        mix(mixer, 0);
        assertEquals(storage + "/DjNameMixerPlus/Short.mp3", mixer.mixCommand[mixer.mixCommand.length - 1]);
        assertTrue(new File(mixer.mixCommand[mixer.mixCommand.length - 1]).exists());
    }

    @Test
    public void theSongListOpenedForTheMixerStoresANamePath() throws Exception {
        File voice = Host.tone(new File(storage, "Music/Voice.mp3"), 1);
        Host.mediaLibrary(voice);
        // The "activity" extra set to "Mixer" makes the list store the pick as namePath and finish
        // with RESULT_OK instead of starting a Mixer.
        mp3List2 list = Robolectric.buildActivity(mp3List2.class,
                new Intent(RuntimeEnvironment.getApplication(), mp3List2.class).putExtra("activity", "Mixer")).setup().get();
        Host.idle();
        list.getListView().performItemClick(list.getListView().getChildAt(0), 0, 0);
        assertEquals(voice.getPath(), prefs.getString("namePath", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertTrue(list.isFinishing());
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
