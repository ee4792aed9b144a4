/*
 * Drives an Equalizer attached to the audio session whose id arrives as an intent extra, with up
 * to five seek bars each bound to one band. setupEqualizer must run in onCreate before any bar
 * moves, because onProgressChanged writes through the equalizer and bandCount it sets. A missing
 * session id finishes the activity before either is set. Bar progress and band level, in the
 * Equalizer's millibels, differ by a fixed offset of 1500.
 */
package dradalin.djnamemixer.DJSongMixer.Activity;

import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import dradalin.djnamemixer.R;

import unnamed.BaseActivity;

public class EqualizerViewActivity extends BaseActivity
        implements SeekBar.OnSeekBarChangeListener {

    public MediaPlayer mediaPlayer;
    public  Equalizer equalizer;

    public SeekBar[] bandSeekBars;
    public int bandCount;

    public final String logTag = "myLogs";

    /**
     * Closes the screen with RESULT_OK and no result data.
     */
    public void  Back(View v)
    {
        setResult(RESULT_OK);
        finish();
    }
    /**
     * Field counter that advances in step with the logging loop's own index.
     */
    public short bandIndex = 0;
    public int audioSessionId;
    public int[] bandFreqRange = new int[2];
    public short[] bandLevelRange = new short[2];

    /**
     * Only five bar ids exist, so at most the first five bands get a bar.
     */
    public final int[] bandSeekBarIds = {R.id.sb_band1, R.id.sb_band2, R.id.sb_band3, R.id.sb_band4, R.id.sb_band5};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer_view);

        setupEqualizer();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {

        // Released and nulled so a second onPause does not touch the same player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the first bandCount ids are searched, so a bar with a later id changes nothing, and
        // the matching index is the band number. For example, sb_band3 at progress 2000 sets band
        // 2 to 500.
        for (int i = 0; i < bandCount; ++i) {
            if (seekBar.getId() == bandSeekBarIds[i]) {
                Log.d(logTag, "i=" + i);
                equalizer.setBandLevel((short) i, (short) (progress - 1500));
                return;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    public final void setupEqualizer() {
        audioSessionId = getIntent().getIntExtra(DJMixerActivity.prefix + "audioSessionId", -1);
        Log.d(logTag, "id = " + audioSessionId);
        // getIntExtra returns the -1 default when the extra is absent; returning here leaves
        // equalizer null and no bar listening.
        if (audioSessionId == (-1)) {
            this.setResult(RESULT_OK);
            finish();
            return;
        }
        // Priority 0 is passed for the effect on the given session.
        equalizer = new Equalizer(0, audioSessionId);
        // get number of frequency bands supported by the equalizer engine, at most one per bar
        bandCount = Math.min(equalizer.getNumberOfBands(), bandSeekBarIds.length);
        // bind a seek bar to each band, offset by 1500 so progress stays non-negative
        bandSeekBars = new SeekBar[bandCount];
        for (int i = 0; i < bandCount; i++) {
            bandSeekBars[i] = (SeekBar) findViewById(bandSeekBarIds[i]);
            // A band level of -300 shows as progress 1200.
            bandSeekBars[i].setProgress(equalizer.getBandLevel((short) i) + 1500);
            bandSeekBars[i].setOnSeekBarChangeListener(this);
        }
        bandLevelRange = equalizer.getBandLevelRange();
        Log.d(logTag, "band level range:" + bandLevelRange[0] + " " + bandLevelRange[1]);
        // get the frequency range for each band
        for (short i = 0; i < equalizer.getNumberOfBands(); i++) {
            bandFreqRange = equalizer.getBandFreqRange(bandIndex);
            Log.d(logTag,
                    "band " + i + " range:"
                            + equalizer.getBandFreqRange(bandIndex)[0] + " "
                            + equalizer.getBandFreqRange(bandIndex)[1]);
            Log.d(logTag,
                    "band " + i + " level:"
                            + equalizer.getBandLevel(bandIndex));
            bandIndex++;
        }
        Log.d(logTag, "enabled = " + equalizer.getEnabled());
        // Enabled only after every bar shows its band's current level.
        equalizer.setEnabled(true);
        Log.d(logTag, "enabled = " + equalizer.getEnabled());
    }
}
