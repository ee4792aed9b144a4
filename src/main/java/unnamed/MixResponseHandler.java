package unnamed;

import android.widget.Toast;

import dradalin.djnamemixer.Mixer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Follows one ffmpeg mix: turns its "time=" progress into a percentage of the song's length for
 * the progress dialog, and reports the end.
 */
public class MixResponseHandler extends ExecuteCallback {
    /**
     * Matches ffmpeg's progress field, e.g. "time=00:01:05.50".
     */
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    /** The running mix's progress in percent, read by ProgressHandler. */
    public static volatile int percent;
    /** Set when the running mix has ended; ProgressHandler then closes the dialog. */
    public static volatile boolean done;

    public Mixer mixer;
    public int songLength;

    public MixResponseHandler(Mixer mixer, int songLength) {
        this.mixer = mixer;
        this.songLength = songLength;
        // Static and reset by each new handler, so only one mix can be followed at a time.
        percent = 0;
        done = false;
    }

    @Override
    public void onProgress(String line) {
        Matcher time = TIME.matcher(line);
        // songLength is in ms. Zero or less skips the update, which avoids dividing by zero.
        if (time.find() && songLength > 0) {
            // 00:01:05.50 gives 65500 ms. With songLength 131000 that is 50 percent.
            double ms = (Integer.parseInt(time.group(1)) * 3600 + Integer.parseInt(time.group(2)) * 60
                    + Double.parseDouble(time.group(3))) * 1000;
            // Capped, since the reported time can pass the song length.
            percent = (int) Math.min(100, ms * 100 / songLength);
        }
    }

    @Override
    public void onSuccess(String output) {
        // Set to 100 on success even if the last progress line fell short.
        percent = 100;
        mixer.mp3Image.clearAnimation();
        // The command's last argument is its output file, which is shown as the saved path.
        Toast.makeText(mixer, "Saved: " + mixer.mixCommand[mixer.mixCommand.length - 1], Toast.LENGTH_LONG).show();
        Mixer.showInterstitialFor(mixer);
    }

    @Override
    public void onFailure(String output) {
        mixer.mp3Image.clearAnimation();
        Toast.makeText(mixer, "Mixing failed", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFinish() {
        done = true;
    }
}
