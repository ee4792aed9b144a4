/*
 * Builds a full-screen, title-less list of the device's MP3 music files and passes the chosen
 * track's path on through shared preferences. onCreate first creates the app's storage folders and
 * copies the assets "30" and "15" into the cache folder. It then queries the MediaStore for music
 * rows sorted by title and keeps those whose path ends in .mp3 and whose file exists. Each kept
 * row becomes a HashMap of title, artist, formatted duration and path, which feeds both
 * SongListAdapter and SongClickListener. A tap is handled according to the "activity" extra: from
 * MainActivity the path is stored as "songPath" and Mixer is started, and from Mixer it is stored
 * as "namePath" and the list closes.
 */
package dradalin.djnamemixer;

import android.app.Activity;
import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.SongListAdapter;

public class mp3List2 extends ListActivity {
    public ArrayList<HashMap<String, String>> songList = new ArrayList<HashMap<String, String>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        unnamed.Compat.init(this, "com.aide.ui");
        // The status bar is hidden while the list is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The title bar is removed. It has to be requested before setContentView, because
        // window features cannot be changed once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mp3list);

            /* Create storage directories if they don't exist */

        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "DjNameMixerPlus/");
        // mkdirs also creates any missing parent folders, and its boolean result is not checked.
        if (!dir.exists()) dir.mkdirs();
        dir = new File(Environment.getExternalStorageDirectory() + File.separator + "DjNameMixerPlus/MyNames");
        if (!dir.exists()) dir.mkdirs();

        File dira = new File(Environment.getExternalStorageDirectory() + File.separator + "Android/data/dradalin.djnamemixer/cache");
        if (!dira.exists()) dira.mkdirs();

        File nn22 = new File(Environment.getExternalStorageDirectory() + File.separator + "Android/data/dradalin.djnamemixer/cache/30");
        // The asset is copied only when no file with that name exists yet. A failed copy deletes
        // its partial file, so the next start copies it again.
        if (!nn22.exists()) {
            try {
                InputStream in = getAssets().open("30");
                File outFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Android/data/dradalin.djnamemixer/cache/30");
                FileOutputStream out = new FileOutputStream(outFile);
                byte[] buff = new byte[1024];
                int read = 0;

                // read returns -1 at end of stream, which ends the loop. Only the bytes actually
                // read are written, so the last, shorter chunk is copied without padding.
                while ((read = in.read(buff)) > 0) {
                    out.write(buff, 0, read);
                }
                out.close();
                in.close();
            } catch (IOException e) {
                nn22.delete();
            }
        }

        File nn1 = new File(Environment.getExternalStorageDirectory() + File.separator + "Android/data/dradalin.djnamemixer/cache/15");
        if (!nn1.exists()) {
            try {
                InputStream in = getAssets().open("15");
                File outFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Android/data/dradalin.djnamemixer/cache/15");
                FileOutputStream out = new FileOutputStream(outFile);
                byte[] buff = new byte[1024];
                int read = 0;

                while ((read = in.read(buff)) > 0) {
                    out.write(buff, 0, read);
                }
                in.close();
                out.close();
            } catch (IOException e) {
                nn1.delete();
            }
        }

            // Items array
        ArrayList<HashMap<String, String>> songsListData = new ArrayList<HashMap<String, String>>();
        ArrayList<String> songsList = new ArrayList<String>();

        ContentResolver contentResolver = getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selectionStatement = MediaStore.Audio.Media.IS_MUSIC + "!= 0";
        // A null projection returns every column. The selection keeps only rows the scanner
        // flagged as music, and the rows come sorted by title ascending.
        Cursor cursor = contentResolver.query(uri, null, selectionStatement, null, MediaStore.Audio.Media.TITLE + " ASC");
        // Both a null cursor and an empty result leave songsListData empty, so the adapter shows
        // no rows.
        if ((cursor != null) && (cursor.getCount() > 0)) {
            while (cursor.moveToNext()) {
                String songPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                String songAlbum = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                String songArtist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                String songDuration = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                String songTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));

                File file = new File(songPath.toString());

                // The suffix test is case-sensitive, so a path ending in ".MP3" is skipped. The
                // exists check drops index rows whose file is no longer on disk.
                if (songPath.endsWith(".mp3") && (file.exists())) {
                    String tempName = songPath.substring(songPath.lastIndexOf("/") + 1);

                    HashMap<String, String> temp = new HashMap<String, String>();

                    // Here "id" holds the full file path, the same value as "songPath".
                    temp.put("id", songPath);
                    // String.valueOf turns a null title or artist into the text "null" rather than
                    // storing null.
                    temp.put("title", String.valueOf(songTitle));
                    temp.put("artist", String.valueOf(songArtist));
                    // The duration column is read as a string and parsed as an int. A null value,
                    // left by the scanner, is shown as 0:00.
                    temp.put("duration", mp3List2.formatDuration(songDuration == null ? 0 : Integer.parseInt(songDuration)));

                    temp.put("songPath", songPath.toString());
                    songsListData.add(temp);
                }
            }
        }
        if (cursor != null) cursor.close();

        SongListAdapter adapter = new SongListAdapter(this, songsListData);

        setListAdapter(adapter);

        SharedPreferences playerPrefs = getApplicationContext().getSharedPreferences("appthreedplayer", MODE_PRIVATE);
        SharedPreferences.Editor editor = playerPrefs.edit();
        // The position stored under "playsongid" defaults to 0 when the key has never been
        // written, which selects the first row.
        int savedPosition = playerPrefs.getInt("playsongid", 0);

        final ListView lv = getListView();
        lv.setSelection(savedPosition);
        // The listener receives the same list the adapter shows, so a clicked position indexes the
        // matching map.
        lv.setOnItemClickListener(new SongClickListener(this, songsListData));
    }

    /**
     * An inner, non-static class, so getIntent, getSharedPreferences and finish act on the
     * enclosing mp3List2 instance.
     */
    class SongClickListener implements AdapterView.OnItemClickListener {
        public final Context context;
        public final ArrayList songs;

        public SongClickListener(Context context, ArrayList songs) {
            this.context = context;
            this.songs = songs;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped row's map is looked up by list position, and its "songPath" entry gives
            // the full file path.
            String songName = (String) ((HashMap) songs.get(position)).get("songPath");
            Bundle extras = getIntent().getExtras();
            // The "activity" extra names the screen that opened this list. It is matched with
            // contains, so any name holding the substring counts.
            String originActivity = extras.getString("activity");

            if (originActivity.contains("MainActivity")) {
                Intent player = new Intent(mp3List2.this, Mixer.class);
                // songIndex is the row's position in this filtered, title-sorted list, not a
                // MediaStore id.
                player.putExtra("songIndex", position);
                SharedPreferences preff = getSharedPreferences("namemixer", MODE_PRIVATE);
                SharedPreferences.Editor eadt = preff.edit();
                eadt.putString("songPath", songName);
                // commit writes synchronously, so the path is stored before Mixer is started.
                eadt.commit();
                setResult(Activity.RESULT_OK);
                startActivity(player);
                finish();
            }
            if (originActivity.contains("Mixer")) {
                SharedPreferences preff = getSharedPreferences("namemixer", MODE_PRIVATE);
                SharedPreferences.Editor eadt = preff.edit();
                eadt.putString("namePath", songName);
                eadt.commit();
                setResult(Activity.RESULT_OK);
                finish();
                // Passing 0 for both animations turns off the exit transition, so the return to
                // Mixer is instant.
                overridePendingTransition(0, 0);

                finish();
            }
        }
    }

    /**
     * Turns milliseconds into "m:ss", or "h:m:ss" when there is at least one hour. For example,
     * 215000 gives 0 hours, 3 minutes and 35 seconds, which is "3:35". 3725000 gives "1:2:05",
     * because minutes are never zero-padded.
     */
    public static String formatDuration(long duration) {
        int hours = (int) (duration / (60 * 60 * 1000));
        // The remainder after whole hours is divided into whole minutes. For 3725000 the remainder
        // is 125000, which is 2 minutes.
        int minutes = (int) (duration % (60 * 60 * 1000) / (60 * 1000));
        int seconds = (int) (duration % (60 * 1000) / 1000);
        String fd = "";
        if (hours > 0) {
            fd = hours + ":";
        }

        String cf = "";
        // Only seconds get a leading zero, so 65000 ms becomes "1:05" instead of "1:5".
        if (seconds < 10) {
            cf = "0" + seconds;
        } else {
            cf = "" + seconds;
        }

        return fd + minutes + ":" + cf;
    }
}
