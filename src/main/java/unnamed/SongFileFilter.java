/*
 * Picks the song files for ListFiles' list.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

import dradalin.djnamemixer.ListFiles;

/**
 * Keeps the .mp3 files.
 */
public class SongFileFilter implements FileFilter {
    public ListFiles listFiles;

    public SongFileFilter(ListFiles listFiles) {
        this.listFiles = listFiles;
    }

    @Override
    public boolean accept(File file) {
        // The check is case-sensitive: "a.mp3" passes, while "a.MP3", directories and "notes.txt"
        // do not.
        return file.isFile() && file.getName().endsWith(".mp3");
    }
}
