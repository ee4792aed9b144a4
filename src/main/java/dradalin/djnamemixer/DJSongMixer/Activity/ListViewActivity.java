/*
 * Lets the user pick an mp3 from the device's music and returns its path to the caller under the
 * "url" extra with RESULT_OK. Paths are read from the external and then the internal MediaStore
 * audio tables and kept in songPaths. displayNames holds the file name for the same index and
 * backs the list. While this screen is in front, playing decks and loops owned by DJMixerActivity
 * are paused, and they are restarted when it returns.
 */
package dradalin.djnamemixer.DJSongMixer.Activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import dradalin.djnamemixer.R;

import java.util.Vector;

import unnamed.BaseActivity;

public class ListViewActivity extends BaseActivity {

    public AdapterView.OnItemClickListener itemClickListener;

    public String selectedSong;
    public Vector<String> displayNames = new Vector<String>();
    public Vector<String> songPaths = new Vector<String>();

    public int selectedIndex = 0;
    public ListView listView;

    public ListViewActivity() {
        itemClickListener = new SongClickListener();
        displayNames = new Vector<String>();
        songPaths = new Vector<String>();
    }

    /**
     * Returns null instead of a cursor when the resolver is missing or the provider throws
     * UnsupportedOperationException, so callers must check for null and close any cursor they get.
     * A positive limit is appended as a "limit" query parameter, so limit 50 gives a uri ending in
     * ?limit=50; zero or less leaves the uri as it is.
     */
    public static Cursor queryMedia(
            Context context,
            Uri uri,
            String[] projection,
            String selection,
            String[] selectionArgs,
            String sortOrder,
            int limit) {

        try {
            ContentResolver resolver = context.getContentResolver();

            // Early exit, no ContentResolver
            if (resolver == null) {
                return null;
            }

            // Add limit param to uri if limit > 0
            if (limit > 0) {
                uri = uri.buildUpon().appendQueryParameter("limit", String.valueOf(limit)).build();
            }

            return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (UnsupportedOperationException ex) {
            return null;
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Column order matters: the loops below read the path with getString(1), which is DATA.
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
        };

        Cursor cursor1 = queryMedia(this,
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Audio.Media.IS_MUSIC + " != 0 ",
                null,
                null,
                0);

        Cursor cursor2 = queryMedia(this,
                MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                projection,
                MediaStore.Audio.Media.IS_MUSIC + " != 0 ",
                null,
                null,
                0);

        if (cursor1 != null) {
            for (int i = 0; i < cursor1.getCount(); i++) {
                cursor1.moveToPosition(i);
                String filePath = cursor1.getString(1);

                // The test is case-sensitive, so a path ending in ".MP3" is skipped.
                if (filePath.endsWith("mp3")) {
                    songPaths.addElement(filePath);
                }
            }
            cursor1.close();
        }

        if (cursor2 != null) {
            for (int i = 0; i < cursor2.getCount(); i++) {
                cursor2.moveToPosition(i);
                String filePath = cursor2.getString(1);

                if (filePath.endsWith("mp3")) {
                    songPaths.addElement(filePath);
                }
            }
            cursor2.close();
        }

        for (int i = 0; i < songPaths.size(); i++) {
            // Keeps the text after the last slash, so "/sdcard/Music/a.mp3" shows as "a.mp3". A
            // path with no slash gives lastIndexOf -1 and stays whole.
            displayNames.addElement(songPaths.get(i).substring(songPaths.get(i).lastIndexOf("/") + 1));
        }

        listView = (ListView) findViewById(R.id.listView1);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                displayNames));
        listView.setOnItemClickListener(itemClickListener);
        if (songPaths.isEmpty()) {
            Toast.makeText(this, "no media found", Toast.LENGTH_LONG).show();
        } else {
            // The first path becomes the default selection, since selectedIndex starts at 0.
            selectedSong = songPaths.elementAt(selectedIndex);
            selectedSong.length();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Each entry of deckPlayers and loopPlayers is called directly, so all must be non-null.
        // The paused arrays must be at least as long as the player arrays.
        for (int i = 0; i < DJMixerActivity.deckPlayers.length; i++) {
            if (DJMixerActivity.deckPlayers[i].isPlaying()) {
                DJMixerActivity.deckPlayers[i].pause();
                // The flag marks only players this screen paused, so onResume restarts those and
                // leaves players that were already stopped alone.
                DJMixerActivity.deckPaused[i] = true;
            }
        }
        for (int i = 0; i < DJMixerActivity.loopPlayers.length; i++) {
            if (DJMixerActivity.loopPlayers[i].isPlaying()) {
                DJMixerActivity.loopPlayers[i].pause();
                DJMixerActivity.loopPaused[i] = true;
            }
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        for (int i = 0; i < DJMixerActivity.deckPlayers.length; i++) {
            if (DJMixerActivity.deckPaused[i] == true) {
                DJMixerActivity.deckPlayers[i].start();
                DJMixerActivity.deckPaused[i] = false;
            }
        }
        for (int i = 0; i < DJMixerActivity.loopPlayers.length; i++) {
            if (DJMixerActivity.loopPaused[i] == true) {
                DJMixerActivity.loopPlayers[i].start();
                DJMixerActivity.loopPaused[i] = false;
            }
        }
    }

    class SongClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Returns the path at the tapped position; a position outside songPaths finds no match
            // and the screen stays open.
            for (int i = 0; i < songPaths.size(); i++) {
                if (i == position) {
                    selectedSong = songPaths.elementAt(i);
                    Intent data = new Intent();
                    data.putExtra("url", selectedSong);
                    setResult(RESULT_OK, data);
                    finish();
                    return;
                }
            }
        }
    }
}
