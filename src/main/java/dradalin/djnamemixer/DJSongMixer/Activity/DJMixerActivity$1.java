package dradalin.djnamemixer.DJSongMixer.Activity;

import android.content.DialogInterface;

/**
 * Records which beat the user picks for a deck. The pick is applied when DJMixerActivity$2
 * confirms.
 */
public class DJMixerActivity$1 implements DialogInterface.OnClickListener {
    public int deckIndex;
    public DJMixerActivity owner;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (deckIndex == 0) {
            owner.deckSelection[deckIndex] = which;
        } else {
            // Deck B's choice is offset by half the beat count. With 2 beats the offset is 1, so
            // choice 0 becomes index 1.
            owner.deckSelection[deckIndex] = which + owner.beatRawIds.length /2;
        }
    }
}
