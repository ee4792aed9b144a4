package dradalin.djnamemixer.DJSongMixer.Activity;

import android.content.DialogInterface;
import android.media.MediaPlayer;

/**
 * Confirms the selection: replaces the deck's player with the chosen beat, keeping its volume and
 * play state.
 */
public class DJMixerActivity$2 implements DialogInterface.OnClickListener {
    public int deckIndex;
    public DJMixerActivity owner;

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The play state is read before release, so a deck that was playing continues with the new
        // beat.
        boolean wasPlaying = DJMixerActivity.deckPlayers[deckIndex].isPlaying();
        DJMixerActivity.deckPlayers[deckIndex].release();
        DJMixerActivity.deckPlayers[deckIndex] = MediaPlayer.create(owner, owner.beatRawIds[owner.deckSelection[deckIndex]]);
        DJMixerActivity.deckPlayers[deckIndex].setLooping(true);
        // The new player needs the current level and crossfade applied again.
        DJMixerActivity.applyVolumeOf(owner, deckIndex);
        if (wasPlaying) {
            DJMixerActivity.deckPlayers[deckIndex].start();
        }
        dialog.cancel();
    }
}
