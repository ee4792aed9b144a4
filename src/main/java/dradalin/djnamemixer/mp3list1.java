/*
 * Shows the device's MP3 music files in a full-screen list inside the mp3list1 layout. onCreate
 * creates the app's storage folders and copies the assets "30" and "15" into the cache folder when
 * they are missing. It then queries the MediaStore for music rows sorted by title and turns every
 * row whose path ends in .mp3 into a HashMap for SongListAdapter. Unlike mp3List2, it does not
 * check that each file exists, and no click listener is set here.
 */
package dradalin.djnamemixer;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.SongListAdapter;
import unnamed.BaseActivity;

public class mp3list1 extends BaseActivity {
    /**
     * One map per shown track. The adapter built in onCreate reads this same list.
     */
    public ArrayList<HashMap<String, String>> songlist = new ArrayList<HashMap<String, String>>();
    public final String sdcardPath = (new String("/mnt/sdcard/"));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp3list1);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            /* Create storage directories if they don't exist */

        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "DjNameMixerPlus/");
        // Each folder is created only when absent. mkdirs also makes missing parents, and its
        // result is not checked.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        dir = new File(Environment.getExternalStorageDirectory() + File.separator + "DjNameMixerPlus/MyNames");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File dira = new File(Environment.getExternalStorageDirectory() + File.separator + "Android/data/dradalin.djnamemixer/cache");
        if (!dira.exists()) {
            dira.mkdirs();
        }
        File nn22 = new File(Environment.getExternalStorageDirectory() + File.separator + "Android/data/dradalin.djnamemixer/cache/30");
        // The asset "30" is copied into the cache folder only when that file does not exist yet.
        // An IOException deletes the partial file, so the next start copies it again.
        if (!nn22.exists()) {
            try {
                InputStream in = getAssets().open("30");
                File outFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Android/data/dradalin.djnamemixer/cache/30");
                FileOutputStream out = new FileOutputStream(outFile);
                byte[] buff = new byte[1024];
                int read = 0;

                // read returns -1 at end of stream, which stops the loop. Each chunk of up to 1024
                // bytes is written with its exact length.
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
                // Here the output stream opens nn1 directly, the same path that was tested for
                // existence.
                FileOutputStream out = new FileOutputStream(nn1);
                byte[] buff = new byte[1024];
                int read = 0;

                while ((read = in.read(buff)) > 0) {
                    out.write(buff, 0, read);
                }
                out.close();
                in.close();
            } catch (IOException e) {
                nn1.delete();
            }
        }

        List<String[]> names = new ArrayList<String[]>();

        ContentResolver contentResolver = getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection = MediaStore.Audio.Media.IS_MUSIC + "!= 0";
        // A null projection returns every column. Only rows flagged as music are kept, and they
        // are sorted by title ascending.
        Cursor cursor = contentResolver.query(uri, null, selection, null, MediaStore.Audio.Media.TITLE + " ASC");
        // A null cursor or an empty result leaves songlist empty, giving an empty list.
        if ((cursor != null) && (cursor.getCount() > 0)) {
            while (cursor.moveToNext()) {
                String songPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                String songAlbum = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                String songArtist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                String songDuration = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                String songTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));

                // Only the case-sensitive ".mp3" suffix is tested. Unlike mp3List2, a row whose
                // file is missing from disk is still listed.
                if (songPath.endsWith(".mp3")) {
                    HashMap<String, String> temp = new HashMap<String, String>();
                    temp.put("id", "");
                    // Title and artist are stored as returned, so a null column value stays null
                    // in the map.
                    temp.put("title", songTitle);
                    temp.put("artist", songArtist);
                    // The id is left empty. A null duration, left by the scanner, is shown as 0:00.
                    temp.put("duration", "" + mp3List.formatDuration(songDuration == null ? 0 : Integer.parseInt(songDuration)));
                    temp.put("songPath", songPath.toString());
                    songlist.add(temp);
                }
            }
        }
        if (cursor != null) cursor.close();
        // The adapter is built over songlist after all rows have been added.
        ListAdapter fileList = new SongListAdapter(this, songlist);

        SharedPreferences playerPrefs = getApplicationContext().getSharedPreferences("appthreedplayer", MODE_PRIVATE);
        SharedPreferences.Editor editor = playerPrefs.edit();
        // The saved position defaults to 0 when "playsongid" has never been written.
        int savedPosition = playerPrefs.getInt("playsongid", 0);

        // The list is found by its id in the mp3list1 layout, because this class is not a
        // ListActivity.
        ListView list = (ListView) findViewById(R.id.list1);
        list.setAdapter(fileList);
    }
}
