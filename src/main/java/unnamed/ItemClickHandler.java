/*
 * Turns a tap on a creation into its options dialog; the choice is handled by
 * CreationOptionsListener with the tapped position.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import dradalin.djnamemixer.Adapter.CreationOptionsListener;
import dradalin.djnamemixer.ListFiles;

import java.io.File;

/**
 * A tap on a creation shows its options dialog.
 */
public class ItemClickHandler implements AdapterView.OnItemClickListener {
    public ListFiles listFiles;

    public ItemClickHandler(ListFiles listFiles) {
        this.listFiles = listFiles;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // SongRegistry.paths is rebuilt from the file array on every tap, so it keeps the list's
        // order and a position picks the matching path.
        SongRegistry.paths.clear();
        for (File file : ListFiles.accessFiles(listFiles)) {
            SongRegistry.paths.add(file.getAbsolutePath());
        }
        CreationOptionsListener options = new CreationOptionsListener();
        options.position = position;
        // The helper gets the ListFiles screen itself, because playSong casts its context to
        // ListFiles.
        options.adapter = new MyCreationHelper(listFiles);
        new AlertDialog.Builder(listFiles)
                .setItems(MyCreationHelper.getOptions(options.adapter), options)
                .show();
    }
}
