/*
 * Lets the user type a name, hear it through text-to-speech, and turn it into an audio file for
 * the mixer. onCreate makes the DjNameMixerSong and MyNames folders, then wires the listen button
 * and two spinners offering 0.25 to 4. addToMixer queues synthesis of the typed name to
 * namelow.mp3 and saves name.mp3 as namePath in the namemixer preferences. It then shows a dialog
 * whose Continue button runs FFmpeg to turn namelow.mp3 into name.mp3. The TextToSpeech instance
 * lives from onCreate until onDestroy shuts it down.
 */
package dradalin.djnamemixer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import unnamed.Compat;
import unnamed.ConvertListener;
import unnamed.DeviceNotSupportedException;
import unnamed.ExecuteException;
import unnamed.FfmpegRunner;
import unnamed.LoadCallback;
import unnamed.PitchSelectedListener;
import unnamed.SongRegistry;
import unnamed.SpeedSelectedListener;
import unnamed.TtsInitListener;

public class CreateName extends Activity
    implements TextToSpeech.OnInitListener
{
    /**
     * onInit enables this button only after the engine accepts US English.
     */
    public Button listenButton;
    public EditText nameInput;
    /**
     * Created in onCreate and shut down in onDestroy; both the listen button and addToMixer depend
     * on it.
     */
    public TextToSpeech tts;
    public TextView pitchText;
    public TextView speedText;
    public Spinner pitchSpinner;
    public Spinner speedSpinner;
    /**
     * Assigned only in addToMixer, before the dialog that reads it is shown, so it is set whenever
     * Continue runs a conversion.
     */
    public FfmpegRunner ffmpeg;

    /**
     * Static accessor that returns the TTS engine to code holding a CreateName.
     */
    public static TextToSpeech accessTts(CreateName name) {
        return name.tts;
    }

    public static Button accessListenButton(CreateName name) {
        return name.listenButton;
    }

    @Override
    @SuppressLint("ResourceType")
    public void onCreate(Bundle savedInstanceState) {
        Compat.init(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.createname);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Creates the song root and then its MyNames subfolder, where addToMixer writes
        // namelow.mp3 and name.mp3; mkdirs also makes missing parents, and its result is ignored.
        File directory = new File(Environment.getExternalStorageDirectory() + File.separator + "DjNameMixerSong/");

        if (!directory.exists()) {
            directory.mkdirs();
        }

        File directory1 = new File(Environment.getExternalStorageDirectory() + File.separator + "DjNameMixerSong/MyNames/");

        if (!directory1.exists()) {
            directory1.mkdirs();

        }
        pitchText = (TextView) findViewById(R.id.idPitchText);
        speedText = (TextView) findViewById(R.id.idSpeedText);

        tts = new TextToSpeech(getApplicationContext(), new TtsInitListener(CreateName.this));

        listenButton = (Button) findViewById(R.id.listen);
        nameInput = (EditText) findViewById(R.id.textInput);

        listenButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // QUEUE_FLUSH drops any speech still queued, so repeated taps restart with the
                // current text instead of stacking up.
                tts.speak(nameInput.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
            }
        });

        pitchSpinner = (Spinner) findViewById(R.id.idPitchSpinner);
        speedSpinner = (Spinner) findViewById(R.id.idSpeedSpinner);

        // Index 2 is "1", so the pitch spinner starts at normal pitch.
        String[] pitchItems = new String[] {"0.25", "0.5", "1", "2","3","4"};

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(CreateName.this, android.R.layout.simple_spinner_dropdown_item, pitchItems);

        pitchSpinner.setAdapter(adapter);
        pitchSpinner.setSelection(2);
        pitchSpinner.setOnItemSelectedListener(new PitchSelectedListener(CreateName.this));
        String[] speedItems = new String[] {"0.25", "0.5", "1", "2","3","4"};

        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, speedItems);
        // getPosition finds "1" at index 2, the same default the pitch spinner sets directly.
        int spinnerPosition = adapter1.getPosition("1");

        speedSpinner.setAdapter(adapter1);
        speedSpinner.setSelection(spinnerPosition);
        speedSpinner.setOnItemSelectedListener(new SpeedSelectedListener(CreateName.this));
    }

    public void onDestroy()
    {
        if (tts != null)
        {
            // stop interrupts speech in progress and shutdown releases the engine; tts must not be
            // used after this.
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen, so MainActivity is started explicitly to
        // return home.
        super.onBackPressed();
        startActivity(new Intent(this, dradalin.djnamemixer.MainActivity.class));
        finish();
    }

    public void onInit(int status)
    {
        if (status == TextToSpeech.SUCCESS)
        {
            int result = tts.setLanguage(Locale.US);
            // setLanguage reports missing data or no support through its result rather than
            // throwing, so both codes are checked; in those cases, and on init failure, the button
            // is left as it was.
            if ((result == TextToSpeech.LANG_MISSING_DATA) || (result == TextToSpeech.LANG_NOT_SUPPORTED))
            {
                Toast.makeText(this, "Language not supported!", Toast.LENGTH_SHORT).show();
            }
            else
            {
                listenButton.setEnabled(true);
            }
        }
        else
        {
            Toast.makeText(this, "Initilization failed!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * synthesizeToFile only queues the work, so namelow.mp3 may not be complete when the dialog
     * appears; the Continue handler therefore converts only when the engine no longer reports
     * speaking.
     */
    public void addToMixer(View paramView)
    {


        // Stores the mixing flag and the typed name in static fields, which stay set after this
        // activity ends.
        Mixer.mixing = true;
        String name = nameInput.getText().toString();
        SongRegistry.nameLabel = name;

        ffmpeg = FfmpegRunner.getInstance(this);
        try {
            // An unsupported device only gets a toast; the method carries on, so synthesis, the
            // preference and the dialog still happen.
            ffmpeg.loadBinary(new LoadCallback());
        } catch (DeviceNotSupportedException e) {
            Toast.makeText(getApplicationContext(),"Your Device is Not Supported",Toast.LENGTH_LONG).show();
        }

        HashMap localHashMap = new HashMap();
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "DjNameMixerSong/MyNames");

        String namelowPath = folder + "/namelow.mp3";

        // The typed name itself is used as the utterance id.
        localHashMap.put("utteranceId", name);
        tts.synthesizeToFile(name, localHashMap, namelowPath);

        SharedPreferences.Editor localEditor = getSharedPreferences("namemixer", MODE_PRIVATE).edit();
        // namePath points at name.mp3, the converted output, and is saved before any conversion;
        // if Continue is skipped or the conversion fails, the path names a file that may not
        // exist.
        String namepath = new File(Environment.getExternalStorageDirectory() + File.separator + "DjNameMixerSong/MyNames/name.mp3").toString();

        localEditor.putString("namePath", namepath);
        // commit writes synchronously rather than in the background.
        localEditor.commit();
        overridePendingTransition(0, 0);


        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage("Validated");
        builder1.setCancelable(true);

        builder1.setNegativeButton(
                "Continue",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // While the engine still reports speaking, no conversion runs and the
                        // dialog just closes, so the user has to add the name again.
                        if(!tts.isSpeaking()){

                            // -y overwrites an existing name.mp3, volume=2.6 multiplies loudness
                            // 2.6 times, and the output is MP3 via libmp3lame at 48000 Hz and 128
                            // kbit/s.
                            String convertname[] = new String[]{"-y", "-i",

                                    Environment.getExternalStorageDirectory()+File.separator+"DjNameMixerSong/MyNames/namelow.mp3",
                                    "-af", "volume=2.6", "-acodec", "libmp3lame", "-ar",
                                    "48000", "-ab","128k", Environment.getExternalStorageDirectory()+File.separator+"DjNameMixerSong/MyNames/name.mp3"};
                            try {
                                ffmpeg.execute(convertname, new ConvertListener(CreateName.this));
                            } catch (ExecuteException e) {
                                // The failure is only reported; namePath stays saved either way.
                                e.printStackTrace();
                                Toast.makeText(CreateName.this, "The name could not be made", Toast.LENGTH_LONG).show();
                            }
                        }
                        dialog.dismiss();
                    }
                });

        builder1.show();
    }
}
