/*
 * Runs a two-deck DJ mixer screen with two looping deck players, six looping loop players, and one
 * single-stream SoundPool per scratch or effect sound. Touches on image buttons go through onTouch
 * to play, stop, load, scratch and restart helpers. Seek bar moves go through onProgressChanged to
 * volume helpers that mix each deck's level with the crossfade position. Deck and loop players sit
 * in static arrays, which the nested dialog listeners use to swap a deck's beat and reapply its
 * volume. openPlaylist and the equaliser buttons set pickingTrack so that onPause keeps audio
 * running while the child screen is shown; onActivityResult clears it and loads the returned url
 * into the deck stored in loadingDeck.
 */
package dradalin.djnamemixer.DJSongMixer.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;

import dradalin.djnamemixer.MainActivity;
import dradalin.djnamemixer.R;

import java.io.IOException;
import java.util.Arrays;

import unnamed.BaseActivity;
import unnamed.TutorialHelper;
import unnamed.HighlightDrawable;
import unnamed.TutorialConfig;

/**
 * Listens for three kinds of events: sample loads, touches on its buttons and records, and seek
 * bar changes. setUp must run before any volume helper, because those helpers read the three seek
 * bars it assigns.
 */
public class DJMixerActivity extends BaseActivity implements SoundPool.OnLoadCompleteListener, View.OnTouchListener,SeekBar.OnSeekBarChangeListener {


    public  Dialog dialog;








    public  String[] fxNames;
    public  String[] musicNames;
    public int fxSoundId;
    /**
     * Set true by onPause for each loop it paused, and cleared by onResume when that loop is
     * restarted. Being static, it is shared by every instance of this activity.
     */
    public  static boolean[] loopPaused = new boolean[6];
    /**
     * Indexed in step with loopButtonIds and loopRawIds. setUp fills it and releasePlayers nulls
     * its entries.
     */
    public static MediaPlayer[] loopPlayers = new MediaPlayer[6];
    public  MediaPlayer fxPlayer;
    /**
     * Index 0 is deck A and index 1 is deck B. It is static so BeatConfirmListener can swap a
     * deck's player without an activity reference.
     */
    public  static MediaPlayer[] deckPlayers = new MediaPlayer[2];
    public  SoundPool soundPoolA;
    public  SoundPool soundPoolB;
    public  SoundPool soundPoolFx;
    /**
     * Sample id returned by soundPoolA.load; onTouch plays it when record 1 is pressed.
     */
    public  int scratchSoundA;
    public int scratchSoundB;
    public  AudioManager audioManager;
    public  SeekBar crossfadeBar;
    public  SeekBar levelABar;
    public  SeekBar levelBBar;
    /**
     * Highest index of the music stream. It is the maximum of both level bars and the divisor that
     * turns a level into a 0..1 volume.
     */
    public  int maxVolume;
    /**
     * Equals maxVolume * 2 + 1. With a maxVolume of 15 this gives 31.
     */
    public  int maxLevel;
    public  Animation spinDeckA;
    public  Animation spinDeckB;
    public  ImageView record1Image;
    public  ImageView record2Image;
    public  ImageView[] recordImages = new ImageView[2];
    public  final int vinylIcons[] = {R.drawable.vinyl, R.drawable.circle_1, R.drawable.back_1};
    public  final int recordIds[] = {R.id.iv_record1, R.id.iv_record2};


    public  int pendingIndex = 0;
    /**
     * Per deck, holds an index into beatRawIds, written by BeatPickListener and read by
     * BeatConfirmListener.
     */
    public  int[] deckSelection = new int[2];

    public ImageView loadAButton;
    public ImageView loadBButton;
    public ImageView playAButton;
    public ImageView playBButton;
    public ImageView stopAButton;
    public ImageView stopBButton;
    public ImageView syncButton;
    public ImageView eqBButton;
    public ImageView eqAButton;

    public  final int fxRawIds[] = {R.raw.fx1, R.raw.fx3, R.raw.fx8, R.raw.fx9, R.raw.fx11, R.raw.fx12, R.raw.fx13};
    public static String prefix;
    public  final String logTag = "myLogs";
    public Equalizer equalizer;
    public int bandCount;
    /**
     * True while the playlist or equaliser screen is open; while it is set, onPause leaves all
     * players running.
     */
    public boolean pickingTrack = false;
    /**
     * Deck that onActivityResult loads the picked url into; openPlaylist sets it.
     */
    public int loadingDeck = 0;

    public boolean flagH = true;
    public boolean flagI = true;

    public ImageView[] loopButtons = new ImageView[6];


    public final int loopButtonIds[] = {R.id.iv_loop1, R.id.iv_loop2, R.id.iv_loop3, R.id.iv_loop4, R.id.iv_loop5, R.id.iv_loop6};
    public ImageView[] deckIcons = new ImageView[2];

    public String url;






    /**
     * Offers the deck's half of music_array; BeatPickListener records the pick and
     * BeatConfirmListener applies it.
     */
    public void chooseBeat(View view) {
        // Any view other than the deck A beat button picks deck B.
        int deck = view.getId() == R.id.btn_beatA ? 0 : 1;
        // Integer division splits the names into two halves, one per deck. With 5 names, half is
        // 2: deck A lists names 0 and 1, deck B lists names 2 and 3, and name 4 is never offered.
        int half = musicNames.length / 2;
        BeatPickListener pick = new BeatPickListener();
        pick.deckIndex = deck;
        pick.owner = this;
        BeatConfirmListener confirm = new BeatConfirmListener();
        confirm.deckIndex = deck;
        confirm.owner = this;
        // Passing -1 as the checked item starts the list with nothing selected.
        new AlertDialog.Builder(this)
                .setSingleChoiceItems(Arrays.copyOfRange(musicNames, deck * half, deck * half + half), -1, pick)
                .setPositiveButton("OK", confirm)
                .setNegativeButton("Cancel", new CancelDialogListener())
                .show();
    }

    public void linePressed(View view){
        showHighlight(1);
        showHighlight(2);

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not checked, so any non-null data is treated as a track
        // for loadingDeck. Null data leaves the deck as it was.
        if(data == null) {
            pickingTrack =false;
            return;
        }
        pickingTrack = false;
        url = data.getStringExtra("url");
        // The play state is read before the old player is released, so the new track starts only
        // if the old one was playing.
        boolean wasPlaying = deckPlayers[loadingDeck].isPlaying();


        releasePlayer(deckPlayers[loadingDeck]);
        deckPlayers[loadingDeck] = new MediaPlayer();
        // Each failure is only logged and the method carries on with the same player.
        try {
            deckPlayers[loadingDeck].setDataSource(url);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        deckPlayers[loadingDeck].setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {

            // prepare is the blocking variant, so the player is ready to start once this returns.
            deckPlayers[loadingDeck].prepare();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        deckPlayers[loadingDeck].setLooping(true);
        // The new player starts at full volume, so the current level and crossfade bars are
        // applied to it.
        applyVolume(loadingDeck);

        if(wasPlaying){
            deckPlayers[loadingDeck].start();
        }


    }
    public void eqA (View view){

        // Passes deck A's audio session id under a key built from prefix. pickingTrack is set so
        // the deck keeps playing behind the equaliser; it uses the same request code as the
        // playlist.
        Intent intent = new Intent(this, EqualizerViewActivity.class);
        intent.putExtra(prefix + "audioSessionId", deckPlayers[0].getAudioSessionId());
        pickingTrack = true;
        Log.d("myLogs", "id = " + deckPlayers[0].getAudioSessionId());

        startActivityForResult(intent,1);
    }
    public void eqB (View view){
        Intent intent = new Intent(this, EqualizerViewActivity.class);
        intent.putExtra(prefix + "audioSessionId", deckPlayers[1].getAudioSessionId());
        pickingTrack = true;
        Log.d("myLogs", "id = " + deckPlayers[1].getAudioSessionId());
        startActivityForResult(intent,1);

    }
    @Override
    public void onBackPressed() {
        // Goes back by starting MainActivity and finishing this screen, not by popping the back
        // stack.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_djmixer);
        // Looked up here because setUp only hides this button and never assigns eqAButton.
        eqAButton = (ImageView) findViewById(R.id.btn_eqA);
        setUp();
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The tutorial is built after setUp, because its items refer to the buttons and bar that
        // setUp assigns.
        TutorialConfig config = new TutorialConfig();
        config.setDelay(500L);
        TutorialHelper tutorial = new TutorialHelper(this, "sas");
        tutorial.setConfig(config);


        tutorial.addItem(loadAButton, "Select Music from Playlist", "GOT IT");
        tutorial.addItem(playAButton, "Play Song", "GOT IT");
        tutorial.addItem(stopAButton, "Stop Song", "GOT IT");
        tutorial.addItem(eqAButton, "Adjust Volume", "GOT IT");
        tutorial.addItem(levelABar, "Adjust Volume", "GOT IT");
        tutorial.addItem(syncButton, "Replay", "GOT IT");

        tutorial.start();
    }
    @Override
    public void onDestroy() {
        // Players are released before the sound pools, then the superclass runs last.
        releasePlayers();
        soundPoolA.release();
        soundPoolB.release();
        soundPoolFx.release();
        super.onDestroy();
    }
    @SuppressLint("WrongConstant")
    public void setUp(){
        // Routes the hardware volume keys to the music stream that every player here uses.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The player arrays are static and may still hold players from an earlier instance, so
        // those are released before new ones are created.
        releasePlayers();
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        // At most one stream at a time, on the music stream, with source quality 0. A
        // new scratch therefore cuts off the one still playing.
        soundPoolA = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundPoolA.setOnLoadCompleteListener(this);
        soundPoolB = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundPoolB.setOnLoadCompleteListener(this);
        soundPoolFx = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundPoolFx.setOnLoadCompleteListener(this);

        // load returns a sample id at once and loads in the background; onLoadComplete ignores the
        // callback.
        fxSoundId = soundPoolFx.load(this, R.raw.fx1, 1);
        scratchSoundA = soundPoolA.load(this, R.raw.scratch3, 1);
        scratchSoundB = soundPoolB.load(this, R.raw.scratch4, 1);
        //spins the images
        spinDeckA = AnimationUtils.loadAnimation(this, R.anim.rotate);
        spinDeckB = AnimationUtils.loadAnimation(this, R.anim.rotate);
        // Created from the first effect resource; releasePlayers frees it.
        fxPlayer = MediaPlayer.create(this, fxRawIds[0]);

        fxNames = getResources().getStringArray(R.array.fx_array);
        musicNames = getResources().getStringArray(R.array.music_array);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        maxLevel = maxVolume * 2 + 1;
        // Clears pause flags that may remain in the static array from an earlier instance.
        Arrays.fill(loopPaused, false);
        for (int i = 0; i < deckPlayers.length; i++) {
            // Deck i starts with beat i; beatRawIds is a field initialiser, so it is already set
            // when onCreate runs.
            deckPlayers[i] = MediaPlayer.create(this, beatRawIds[i]);
            deckPlayers[i].setAudioStreamType(AudioManager.STREAM_MUSIC);
            deckPlayers[i].setLooping(true);
        }
        for( int i = 0; i < loopPlayers.length; i++){
            loopPlayers[i] = MediaPlayer.create(this,loopRawIds[i]);
            loopPlayers[i].setAudioStreamType(AudioManager.STREAM_MUSIC);
            loopPlayers[i].setLooping(true);
        }
        // A temporary Equalizer on deck A's session is used only to count bands and is released at
        // once. Any count other than 5 hides both equaliser buttons.
        equalizer = new Equalizer(0, deckPlayers[0].getAudioSessionId());
        bandCount =  equalizer.getNumberOfBands();
        equalizer.release();
        Log.d(logTag, "mn " + bandCount);
        if(bandCount != 5){

            eqBButton = (ImageView) findViewById(R.id.btn_eqB);
            View view = findViewById(R.id.btn_eqA);
            view.setVisibility(View.INVISIBLE);
            eqBButton.setVisibility(View.INVISIBLE);
        }


        for (int i = 0; i < loopButtons.length; i++) {
            loopButtons[i] = (ImageView) findViewById(loopButtonIds[i]);
            loopButtons[i].setOnTouchListener(this);
        }
        //imageviews for the play, stop and load buttons
        loadAButton = (ImageView) findViewById(R.id.iv_loadA);
        loadBButton = (ImageView) findViewById(R.id.iv_loadB);
        playAButton = (ImageView) findViewById(R.id.iv_playA);
        playBButton = (ImageView) findViewById(R.id.iv_playB);
        stopAButton = (ImageView) findViewById(R.id.iv_stopA);
        stopBButton = (ImageView) findViewById(R.id.iv_stopB);
        record1Image = (ImageView) findViewById(R.id.iv_record1);
        record2Image = (ImageView) findViewById(R.id.iv_record2);
        syncButton = (ImageView) findViewById(R.id.btn_sync);


        loadAButton.setOnTouchListener(this);
        loadBButton.setOnTouchListener(this);
        playAButton.setOnTouchListener(this);
        playBButton.setOnTouchListener(this);
        stopAButton.setOnTouchListener(this);
        stopBButton.setOnTouchListener(this);
        record1Image.setOnTouchListener(this);
        record2Image.setOnTouchListener(this);
        syncButton.setOnTouchListener(this);

        //make sure the seekbars match the max volume

        crossfadeBar = (SeekBar) findViewById(R.id.sb_AB_volume);
        levelABar = (SeekBar) findViewById(R.id.sb_levelA_volume);
        levelBBar = (SeekBar) findViewById(R.id.sb_levelB_volume);
        // Both level bars run from 0 to maxVolume and start at 85 percent, cut down to an int.
        // With maxVolume 15, (int) 12.75 gives 12.
        levelABar.setMax(maxVolume);
        levelBBar.setMax(maxVolume);
        // The crossfade runs from 0 to 100 and starts centred. At 0 only deck A is heard, at 100
        // only deck B.
        crossfadeBar.setMax(100);
        crossfadeBar.setProgress(50);
        levelABar.setProgress((int) (maxVolume * 0.85f));
        levelBBar.setProgress((int) (maxVolume * 0.85f));

        // Listeners are attached only after the starting positions are set, so setProgress fires
        // no callbacks. Volumes are then applied by hand. Example: crossfade 50 and level 12 of 15
        // give 0.5 × 0.8 = 0.4 on both decks.
        crossfadeBar.setOnSeekBarChangeListener(this);
        levelABar.setOnSeekBarChangeListener(this);
        levelBBar.setOnSeekBarChangeListener(this);
        applyVolume(0);
        applyVolume(1);

        // Clears deck pause flags that may remain from an earlier instance.
        Arrays.fill(deckPaused, false);
        for (int i = 0; i < recordImages.length; i++) {
            recordImages[i] = (ImageView)findViewById( recordIds[i]);
        }
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int i, int i1) {


    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so moves made in code also change the volume once the listener is
        // attached.
        switch(seekBar.getId()) {
            case R.id.sb_levelA_volume:
                setDeckVolume(progress, 0);
                break;
            case R.id.sb_AB_volume:
                applyCrossfade(progress);
                break;
            case R.id.sb_levelB_volume:
                setDeckVolume(progress, 1);
                break;
        }
    }
    /**
     * Volume is progress × share / maxVolume, where deck A's share is 1 - crossfade and deck B's
     * is crossfade. It uses the progress passed in rather than reading the bar. Example: progress
     * 15, crossfade bar at 25, maxVolume 15 gives deck A 15 × 0.75 / 15 = 0.75.
     */
    public final void setDeckVolume(int progress, int index){
        float crossfade = crossfadeBar.getProgress() / 100f;
        float leftVolume;
        float rightVolume;
        // A playing deck is paused around setVolume and then restarted; a stopped deck only gets
        // its new volume.
        if (deckPlayers[index].isPlaying()) {
            deckPlayers[index].pause();
            switch (index) {
                case 0:
                    leftVolume = progress * (1 - crossfade);
                    rightVolume = progress * (1 - crossfade);
                    deckPlayers[index].setVolume(leftVolume / maxVolume, rightVolume / maxVolume);
                    break;
                case 1:
                    leftVolume = progress * crossfade;
                    rightVolume = progress * crossfade;
                    deckPlayers[index].setVolume(leftVolume / maxVolume, rightVolume / maxVolume);
                    break;
            }
            deckPlayers[index].start();
        }
        else {
            switch (index) {
                case 0:
                    leftVolume = progress * (1 - crossfade);
                    rightVolume = progress * (1 - crossfade);
                    deckPlayers[index].setVolume(leftVolume/maxVolume, rightVolume/maxVolume);
                    break;
                case 1:
                    leftVolume = progress * crossfade;
                    rightVolume = progress * crossfade;
                    deckPlayers[index].setVolume(leftVolume/maxVolume, rightVolume/maxVolume);
                    break;
            }
        }
    }
    /**
     * Recomputes one deck's volume from all three bars and gives the same result as setDeckVolume.
     * Example: crossfade 80 and deck B level 10 of 15 give 0.8 × 0.667, about 0.53.
     */
    public final void applyVolume(int index){
        float crossfade = crossfadeBar.getProgress() / 100f;
        float levelA = levelABar.getProgress() / (float) maxVolume;
        float levelB = levelBBar.getProgress() / (float) maxVolume;
        float leftVolume;
        float rightVolume;
        if (deckPlayers[index].isPlaying()) {
            deckPlayers[index].pause();
            switch (index) {
                case 0:
                    leftVolume = (1 - crossfade) * levelA;
                    rightVolume = (1 - crossfade) * levelA;
                    deckPlayers[index].setVolume(leftVolume, rightVolume);
                    break;
                case 1:
                    leftVolume = crossfade * levelB;
                    rightVolume = crossfade * levelB;
                    deckPlayers[index].setVolume(leftVolume, rightVolume);
                    break;
            }
            deckPlayers[index].start();
        }
        else{
            switch (index) {
                case 0:
                    leftVolume = (1 - crossfade) * levelA;
                    rightVolume = (1 - crossfade) * levelA;
                    deckPlayers[index].setVolume(leftVolume, rightVolume);
                    break;
                case 1:
                    leftVolume = crossfade * levelB;
                    rightVolume = crossfade * levelB;
                    deckPlayers[index].setVolume(leftVolume, rightVolume);
                    break;
            }
        }
    }
    /**
     * Applies a new crossfade position to both decks. Example: progress 0 leaves deck A at its
     * full level and mutes deck B, whatever B's level bar shows.
     */
    public final void applyCrossfade(int progress){
        float crossfade = progress / 100f;
        float leftVolume;
        float rightVolume;
        float levelA = levelABar.getProgress() / (float) maxVolume;
        float levelB = levelBBar.getProgress() / (float) maxVolume;
        for (int i = 0; i < deckPlayers.length; i++) {

            if (!deckPlayers[i].isPlaying()) {
                switch (i) {
                    case 0:
                        leftVolume = (1 - crossfade) * levelA;
                        rightVolume = (1 - crossfade) * levelA;
                        deckPlayers[i].setVolume(leftVolume, rightVolume);
                        break;
                    case 1:
                        leftVolume = crossfade *levelB ;
                        rightVolume = crossfade *levelB ;
                        deckPlayers[i].setVolume(leftVolume, rightVolume);
                        break;
                }
            } else {
                deckPlayers[i].pause();
                switch (i) {
                    case 0:
                        leftVolume = (1 - crossfade) * levelA;
                        rightVolume = (1 - crossfade) * levelA;
                        deckPlayers[i].setVolume(leftVolume, rightVolume);
                        break;

                    case 1:
                        leftVolume = crossfade * levelB;
                        rightVolume = crossfade * levelB;
                        deckPlayers[i].setVolume(leftVolume, rightVolume);
                        break;
                }
                deckPlayers[i].start();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    public final void showHighlight(int highlightViewId) {
        boolean isTutorialAnimationOn = true;

        Paint highlightBitmapPaint = new Paint();
        highlightBitmapPaint.setStrokeWidth(5);
        highlightBitmapPaint.setAntiAlias(true);
        // Color.argb takes alpha first, so this paint is translucent blue (alpha 88 of 255) and
        // the rectangle paint is a more opaque white (188).
        highlightBitmapPaint.setColor(Color.argb(88, 0, 128, 255));
        Paint rectanglePaint = new Paint();
        rectanglePaint.setStrokeWidth(0.1f);
        rectanglePaint.setAntiAlias(true);
        rectanglePaint.setColor(Color.argb(188, 255, 255, 255));


        new HighlightDrawable(highlightBitmapPaint, rectanglePaint, isTutorialAnimationOn);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Acts only on ACTION_DOWN and always returns false, so the event is not consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A loop button toggles its loop: a playing loop is paused, rewound to 0 and shown as
            // off; a silent loop is started.
            for (int i = 0; i < 6; i++) {
                if (view.getId() == loopButtonIds[i]) {
                    if (loopPlayers[i].isPlaying()) {
                        loopButtons[i].setImageResource(R.drawable.btn_loop_off);
                        if (loopPlayers[i].isPlaying()) {
                            loopPlayers[i].pause();
                            loopPlayers[i].seekTo(0);
                        }
                    }
                    else {
                        loopButtons[i].setImageResource(R.drawable.pause_1);
                        if (! loopPlayers[i].isPlaying()) {
                            loopPlayers[i].start();
                        }
                    }
                }
            }
            // This switch runs for every touched view; loop button ids match no case here.
            switch (view.getId()) {

                case R.id.iv_loadA:
                    openPlaylist(0);
                    break;
                case R.id.iv_playA:
                    togglePlayback(R.id.iv_playA, 0);
                    break;
                case R.id.iv_stopA:
                    // The play button's id is passed so its icon goes back to play when the deck
                    // stops.
                    stopPlayback(R.id.iv_playA, 0);
                    break;
                case R.id.iv_record1:
                    if (deckPlayers[0].isPlaying()) {
                        // Scratches only sound over a playing deck. Arguments are full left and
                        // right volume, priority 0, no repeat and normal rate.
                        soundPoolA.play(scratchSoundA, 1, 1, 0, 0, 1);
                    }
                    break;
                case R.id.iv_loadB:
                    openPlaylist(1);
                    break;
                case R.id.iv_playB:
                    togglePlayback(R.id.iv_playB, 1);
                    break;
                case R.id.iv_stopB:
                    stopPlayback(R.id.iv_playB, 1);
                    break;
                case R.id.iv_record2:
                    if (deckPlayers[1].isPlaying()) {
                        soundPoolB.play(scratchSoundB, 1, 1, 0, 0, 1);
                    }
                    break;
                case R.id.btn_sync:
                    restartFromStart();
                    break;

            }
        }
        return false;
    }
    /**
     * viewId names the play button whose icon flips; the record's spin animation starts or is
     * cancelled to match.
     */
    public final void togglePlayback(int viewId, int deckIndex) {
        ImageView view = (ImageView) findViewById(viewId);
        if (deckPlayers[deckIndex].isPlaying()) {
            deckPlayers[deckIndex].pause();
            view.setImageResource(R.drawable.play_1);
            switch (deckIndex) {
                case 0:
                    spinDeckA.cancel();
                    break;

                case 1:
                    spinDeckB.cancel();
                    break;
            }
        }
        else {
            deckPlayers[deckIndex].start();
            view.setImageResource(R.drawable.pause_1);
            switch (deckIndex) {
                case 0:
                    record1Image.startAnimation(spinDeckA);
                    break;

                case 1:
                    record2Image.startAnimation(spinDeckB);
                    break;
            }
        }
    }
    /**
     * Each slot is nulled after release so later calls skip it. An exception is logged and the
     * loop moves on, leaving that slot unchanged.
     */
    public final void releasePlayers(){
        for (int i = 0; i < deckPlayers.length; i++) {
            if (deckPlayers[i]!= null) {
                try {
                    deckPlayers[i].release();
                    deckPlayers[i] = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (fxPlayer!= null) {
            try {
                fxPlayer.release();
                fxPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < loopPlayers.length; i++) {
            if (loopPlayers[i]!= null) {
                try {
                    loopPlayers[i].release();
                    loopPlayers[i] = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Pauses and rewinds only a playing deck; a deck already paused keeps its position and icon.
     */
    public final void stopPlayback(int viewId, int deckIndex) {
        ImageView view = (ImageView) findViewById(viewId);
        if (deckPlayers[deckIndex].isPlaying()) {
            deckPlayers[deckIndex].pause();
            deckPlayers[deckIndex].seekTo(0);
            view.setImageResource(R.drawable.play_1);
            switch (deckIndex) {
                case 0:
                    spinDeckA.cancel();
                    break;

                case 1:
                    spinDeckB.cancel();
                    break;
            }
        }
    }
    /**
     * Looping is turned off before stop when the player is playing; then it is stopped and
     * released. Any exception is logged. The caller's reference is not cleared, so the caller must
     * replace it.
     */
    public final void releasePlayer(MediaPlayer player) {
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.setLooping(false);
                }
                player.stop();
                player.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * Set by onPause for each deck it paused, and used by onResume to restart only those decks.
     */
    public  static boolean[] deckPaused = new boolean[2];
    @Override
    public void onPause() {
        for (int i = 0; i < deckPlayers.length; i++) {
            // While pickingTrack is set nothing is paused or flagged, so audio keeps playing under
            // the child screen and onResume restarts nothing.
            if (!pickingTrack)
            if (deckPlayers[i].isPlaying()) {
                deckPlayers[i].pause();
                deckPaused[i] = true;
            }
        }
        for (int i = 0; i < loopPlayers.length; i++) {
            if (!pickingTrack)
            if (loopPlayers[i].isPlaying()) {
                loopPlayers[i].pause();
                loopPaused[i] = true;
            }
        }
        super.onPause();


    }
    @Override
    public void onResume() {
        super.onResume();
        for (int i = 0; i < deckPlayers.length; i++) {
            // Only players that onPause paused are restarted; players the user had paused stay
            // paused.
            if (deckPaused[i]) {
                deckPlayers[i].start();
                deckPaused[i] = false;
            }
        }
        for (int i = 0; i < loopPlayers.length; i++) {
            if (loopPaused[i]) {
                loopPlayers[i].start();
                loopPaused[i] = false;
            }
        }
    }
    public final void openPlaylist(int index) {
        pickingTrack = true;
        Intent intent = new Intent(this, ListViewActivity.class);
        startActivityForResult(intent, 1);
        // Assigned after startActivityForResult, which is still before the result arrives, since
        // the result comes in a later callback.
        loadingDeck = index;

    }
    /**
     * Holds one beat per deck, and it is also the choice list for BeatConfirmListener.
     */
    public int[] beatRawIds = {R.raw.record1_beat, R.raw.record2_beat};
    /**
     * Order matches loopButtonIds: loop button 1 plays loop10, and loop button 4 plays loop7.
     */
    public  final int[] loopRawIds = new int[]{
            R.raw.loop10, R.raw.loop11,
            R.raw.loop12,R.raw.loop7,
            R.raw.loop8,R.raw.loop9};

    /**
     * Records which beat the user picks for a deck. The pick is applied when BeatConfirmListener
     * confirms.
     */
    static class BeatPickListener implements DialogInterface.OnClickListener {
        public int deckIndex;
        public DJMixerActivity owner;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Deck B's pick is offset by beatRawIds.length / 2, which is 1 with two beats. So item
            // 0 on deck B stores index 1.
            if (deckIndex == 0) {
                owner.deckSelection[deckIndex] = which;
            } else {
                owner.deckSelection[deckIndex] = which + owner.beatRawIds.length /2;
            }
        }
    }

    static class BeatConfirmListener implements DialogInterface.OnClickListener {
        public int deckIndex;
        public DJMixerActivity owner;

        @Override
        public void onClick(DialogInterface dialog, int id) {
            // Plays the new beat only if the old one was playing, and applies the current bars so
            // it does not start at full volume.
            boolean wasPlaying = DJMixerActivity.deckPlayers[deckIndex].isPlaying();
            DJMixerActivity.deckPlayers[deckIndex].release();
            // The index comes from deckSelection, so it is the last item picked for this deck, or
            // the stored value if nothing was picked.
            DJMixerActivity.deckPlayers[deckIndex] = MediaPlayer.create(owner, owner.beatRawIds[owner.deckSelection[deckIndex]]);
            DJMixerActivity.deckPlayers[deckIndex].setLooping(true);
            DJMixerActivity.applyVolumeOf(owner, deckIndex);
            if (wasPlaying) {
                DJMixerActivity.deckPlayers[deckIndex].start();
            }
            dialog.cancel();
        }
    }

    /**
     * Closes the beat dialog without applying anything, though deckSelection may already hold the
     * item last tapped.
     */
    class CancelDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
        }
    }

    /**
     * activity must be set before a click; the dialog is reached through getDialog.
     */
    class DismissDialogListener implements View.OnClickListener{
        public DJMixerActivity activity;
        @Override
        public void onClick(View v) {
            getDialog(activity).dismiss();
        }
    }
    /**
     * activity must be set before a click; it starts MainActivity and closes this screen.
     */
    class BackToMainListener implements View.OnClickListener{
        public DJMixerActivity activity;
        @Override
        public void onClick(View v) {
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        }
    }
    /**
     * On the positive button it finishes the activity, on the negative button it cancels the
     * dialog, and it ignores any other button.
     */
    public DialogInterface.OnClickListener dialogListener = new ExitDialogListener();
    class ExitDialogListener implements DialogInterface.OnClickListener {
        public ExitDialogListener() {}

        @Override
        public void onClick(DialogInterface dialog, int id) {
            switch (id) {
                case DialogInterface.BUTTON_POSITIVE:
                    finish();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.cancel();
                    break;
            }
        }
    }
    /**
     * Pauses and rewinds every playing deck and loop first, and only then restarts them, so they
     * all begin again from 0 together. Players that were silent stay silent.
     */
    public final void restartFromStart() {
        boolean[] deckWasPlaying = new boolean[2];
        boolean[] loopWasPlaying = new boolean[6];
        Arrays.fill(loopWasPlaying, false);
        for (int i = 0; i < deckPlayers.length; i++) {
            if(deckPlayers[i].isPlaying()) {
                deckPlayers[i].pause();
                deckPlayers[i].seekTo(0);
                deckWasPlaying[i] = true;
            }
        }
        for (int i = 0; i < loopPlayers.length; i++) {
            if (loopPlayers[i].isPlaying()) {
                loopPlayers[i].pause();
                loopPlayers[i].seekTo(0);
                loopWasPlaying[i] = true;
            }
        }
        for(int i = 0; i < loopPlayers.length; i++){
            if (loopWasPlaying[i]) {
                loopPlayers[i].start();
            }
        }
        for (int i = 0; i < deckPlayers.length; i++) {
            if (deckWasPlaying[i]) {
                deckPlayers[i].start();
            }
        }
    }
    /**
     * Static accessor used by DismissDialogListener to reach the activity's dialog field.
     */
    public static Dialog getDialog(DJMixerActivity activity){
        return activity.dialog;
    }
    /**
     * Lets the static nested BeatConfirmListener run applyVolume on its owner activity.
     */
    public static void applyVolumeOf(DJMixerActivity activity, int index){
        activity.applyVolume(index);
    }
}
