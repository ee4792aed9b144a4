/*
 * Robolectric tests that open CreateName from the main menu and drive its spinners, its listen
 * button and its add-to-mixer dialog. They then check the speech engine, the preferences, the
 * files in MyNames and the activity that opens next. The boost tests run ffmpeg and ffprobe on the
 * host against the written files, so both tools must be installed wherever the tests run.
 */
package dradalin.djnamemixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Create name: speech, pitch and speed, and the ffmpeg boost. */
@RunWith(RobolectricTestRunner.class)
public class CreateNameTest {
    private File names;

    @Before
    public void setUp() {
        Host.device();
        Host.grantStorage();
        // The folder where the spoken name and its boosted copy are written.
        names = new File(Environment.getExternalStorageDirectory(), "DjNameMixerSong/MyNames");
    }

    /** Opens CreateName from the main menu, with the speech engine started. */
    public static CreateName open() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(R.id.createName).performClick();
        CreateName createName = Host.next(menu, CreateName.class);
        Host.initSpeech(createName);
        return createName;
    }

    /** Types the name, adds it to the mixer and gives the dialog that follows. */
    public static AlertDialog addToMixer(CreateName createName, String name) {
        createName.nameInput.setText(name);
        createName.findViewById(R.id.addToMixer).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Runs ffmpeg's volumedetect filter with the output discarded and reads the mean loudness in
     * dB from its log.
     */
    private static double meanVolume(File mp3) throws Exception {
        Process process = new ProcessBuilder("ffmpeg", "-i", mp3.getPath(), "-af", "volumedetect", "-f", "null", "-")
                .redirectErrorStream(true).start();
        // All output is read before waitFor, so a full pipe cannot stall the process.
        Matcher mean = Pattern.compile("mean_volume: (-?[0-9.]+) dB").matcher(new String(process.getInputStream().readAllBytes()));
        process.waitFor();
        assertTrue(mean.find());
        return Double.parseDouble(mean.group(1));
    }

    @Test
    public void listenSpeaksTheNameWithTheChosenPitchAndSpeed() {
        CreateName createName = open();
        assertTrue(createName.listenButton.isEnabled());
        // These select positions 3 and 1 of the pitch and speed spinners.
        createName.pitchSpinner.setSelection(3);
        createName.speedSpinner.setSelection(1);
        // Lets the posted selection callbacks run before the engine's values are read.
        Host.idle();
        Bundle params = ReflectionHelpers.getField(createName.tts, "mParams");
        // The engine keeps pitch and rate multiplied by 100, so 200 and 50 mean 2.0 and 0.5.
        assertEquals(200, params.getInt("pitch"));
        assertEquals(50, params.getInt("rate"));

        createName.nameInput.setText("Alex");
        createName.listenButton.performClick();
        assertEquals("Alex", shadowOf(createName.tts).getLastSpokenText());
    }

    @Test
    public void continueBoostsTheNameWithFfmpegAndOpensTheMixer() throws Exception {
        CreateName createName = open();
        AlertDialog validated = addToMixer(createName, "Alex");
        assertEquals("Validated", shadowOf(validated).getMessage().toString());
        File low = new File(names, "namelow.mp3");
        // The spoken name is first written to namelow.mp3, while the preference already names the
        // boosted name.mp3.
        assertEquals(low, shadowOf(createName.tts).getLastSynthesizeToFile());
        assertEquals(new File(names, "name.mp3").getPath(),
                createName.getSharedPreferences("namemixer", 0).getString("namePath", ""));

        // Writes audio into namelow.mp3 so that ffmpeg has something it can read.
        Host.tone(low, 1);
        // The negative button is the one that starts the boost.
        validated.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Waits for ffmpeg to finish; on success CreateName finishes.
        Host.await(createName::isFinishing);
        File name = new File(names, "name.mp3");
        // The codec name is stripped, so a lone "48000" shows both an mp3 stream and a 48000 Hz
        // sample rate.
        assertEquals("48000", Host.run("ffprobe", "-v", "error", "-show_entries", "stream=sample_rate,codec_name",
                "-of", "csv=p=0", name.getPath()).replace("mp3,", ""));
        // The boost must raise the mean loudness by more than 5 dB.
        assertTrue(meanVolume(name) > meanVolume(low) + 5);

        // The mixer opened afterwards shows the boosted file's name and the typed text.
        Mixer mixer = Host.next(createName, Mixer.class);
        assertEquals("name.mp3", mixer.nameView.getText().toString());
        assertEquals("Alex", mixer.makeWithTtsView.getText().toString());
    }

    @Test
    public void aNameFfmpegCannotReadGivesAToastAndStays() throws Exception {
        CreateName createName = open();
        AlertDialog validated = addToMixer(createName, "Alex");
        // The host's engine writes the text, not audio.
        validated.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Waits for the failure toast, after which CreateName must not be finishing.
        Host.await(() -> "The name could not be made".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(createName.isFinishing());
    }
}
