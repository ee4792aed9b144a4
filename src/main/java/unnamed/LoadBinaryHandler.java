package unnamed;

import dradalin.djnamemixer.Mixer;

/**
 * When ffmpeg cannot be loaded, the mixer's record stops spinning.
 */
public class LoadBinaryHandler extends LoadCallback {
    public Mixer mixer;

    public LoadBinaryHandler(Mixer mixer) {
        this.mixer = mixer;
    }

    @Override
    public void onFailure() {
        // Only failure is handled here.
        mixer.mp3Image.clearAnimation();
    }
}
