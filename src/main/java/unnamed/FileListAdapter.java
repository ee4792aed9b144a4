/*
 * Shows ListFiles' file names as one-line text rows, in the array's order.
 */
package unnamed;

import android.widget.ArrayAdapter;

import dradalin.djnamemixer.ListFiles;

/**
 * One row per file name.
 */
public class FileListAdapter extends ArrayAdapter<String> {

    public FileListAdapter(ListFiles listFiles, String[] names) {
        super(listFiles, android.R.layout.simple_list_item_1, names);
    }
}
