/*
 * Passes the speech engine's start status, such as TextToSpeech.SUCCESS, unchanged to
 * CreateName.onInit.
 */
package unnamed;

import android.speech.tts.TextToSpeech;

import dradalin.djnamemixer.CreateName;

/**
 * Hands the speech engine's start result to CreateName.
 */
public class TtsInitListener implements TextToSpeech.OnInitListener {
    public CreateName activity;

    public TtsInitListener(CreateName activity) {
        this.activity = activity;
    }

    @Override
    public void onInit(int status) {
        activity.onInit(status);
    }
}
