/*
 * Shows the song files found in DjNameMixerPlus on external storage and lets the user play or
 * pause them with one shared MediaPlayer. onCreate builds the list through populateList, then
 * attaches click and long-click handlers that receive this activity. The static accessors give
 * outside code the current file array and a way to rebuild the list. onActivityResult passes a
 * picked contact to MyCreationHelper to set a ringtone.
 */
package dradalin.djnamemixer;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import unnamed.Compat;
import unnamed.FileListAdapter;
import unnamed.ItemClickHandler;
import unnamed.ItemLongClickHandler;
import unnamed.MyCreationHelper;
import unnamed.SongFileFilter;

public class ListFiles extends Activity {
    /**
     * Filtered files in the same order as the names shown, so a list position indexes straight
     * into it; replaced on every populateList call.
     */
    public File[] files;
    public ListView fileList;
    public FileListAdapter fileAdapter;
    public Button playPauseButton;
    public TextView infoText;

    /**
     * One player for the whole screen, created with the activity; once onDestroy releases it, it
     * cannot be used again.
     */
    public final MediaPlayer player = new MediaPlayer();

    public static File[] accessFiles(ListFiles listFiles) {
        return listFiles.files;
    }

    public static void accessPopulateList(ListFiles listFiles) {
        listFiles.populateList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Compat.init(this, "com.aide.ui");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        Toast.makeText(ListFiles.this, "Long Press For Delete Song", Toast.LENGTH_LONG).show();
        setContentView(R.layout.list_files);

        // populateList must run before the listeners are attached, because it is what assigns
        // fileList.
        populateList();

        fileList.setOnItemClickListener(new ItemClickHandler(ListFiles.this));
        fileList.setOnItemLongClickListener(new ItemLongClickHandler(ListFiles.this));
    }

    @Override
    public void onDestroy() {
        // Stops the player and releases it with the screen.
        super.onDestroy();
        player.stop();
        player.release();


    }

    public void playPause(View view) {
        // Looked up on each tap, so playPauseButton stays null until the first tap.
        playPauseButton = (Button) findViewById(R.id.playPause);

        // Toggles on the player's current state: a playing track is paused and shows the play
        // icon; otherwise start is called and the pause icon shows.
        if (player.isPlaying()) {
            player.pause();

            // The drawable is resolved by name at run time through getIdentifier.
            playPauseButton.setBackground(getResources().getDrawable(getResources().getIdentifier("@drawable/play", null, getPackageName())));
        } else {
            player.start();

            playPauseButton.setBackground(getResources().getDrawable(getResources().getIdentifier("@drawable/pause", null, getPackageName())));
        }
    }

    /**
     * Rebuilds the list from DjNameMixerPlus/ on external storage, where the mixer saves. Called
     * again through accessPopulateList so the adapter reflects deletions.
     */
    public final void populateList()
    {
        File filePath = new File(Environment.getExternalStorageDirectory() + File.separator + "DjNameMixerPlus/");
        if (!filePath.exists()) {
            filePath.mkdirs();
        }

        // Only direct children that SongFileFilter accepts are kept; subfolders are not searched.
        files = filePath.listFiles(new SongFileFilter(ListFiles.this));
        // listFiles returns null when the folder cannot be read
        if (files == null) {
            files = new File[0];
        }

        // Both arrays have the same length as files and follow it index for index.
        String[] fileNames = new String[files.length];
        String[] filePaths = new String[files.length];

        for(int i = 0; i < fileNames.length; i++)
        {
            fileNames[i] = files[i].getName();
            filePaths[i] = files[i].getAbsolutePath();
        }

        fileList = (ListView)findViewById(R.id.idListView);
        // A new adapter is made and set on every call rather than updating the old one.
        fileAdapter = new FileListAdapter(ListFiles.this, fileNames);

        fileAdapter.notifyDataSetChanged();
        fileList.setAdapter(fileAdapter);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful PICK_CONTACT result carrying data is handled; a cancelled pick does
        // nothing.
        if (requestCode == MyCreationHelper.PICK_CONTACT && resultCode == RESULT_OK && data != null) {
            MyCreationHelper.setContactRingtone(this, data.getData());
        }
    }

    @Override
    public void onBackPressed() {
        // super has already finished this screen, so MainActivity is started explicitly.
        super.onBackPressed();
        startActivity(new Intent(this, dradalin.djnamemixer.MainActivity.class));
        finish();
    }
}
