/*
 * Binds song maps to song_row rows, with "songPath" going to the name view and "duration" to the
 * duration view.
 */
package unnamed;

import android.content.Context;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import dradalin.djnamemixer.R;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * One row per song map: the file's name (from "songPath") and its "duration".
 */
public class SongListAdapter extends SimpleAdapter {

    public SongListAdapter(Context context, List<? extends Map<String, ?>> songs) {
        super(context, songs, R.layout.song_row, new String[]{"songPath", "duration"},
                new int[]{R.id.songName, R.id.songDuration});
    }

    @Override
    public void setViewText(TextView view, String text) {
        // Only the name view is shortened to the last path part, so "/sdcard/Music/Summer.mp3"
        // shows "Summer.mp3". The duration text passes through unchanged.
        super.setViewText(view, view.getId() == R.id.songName ? new File(text).getName() : text);
    }
}
