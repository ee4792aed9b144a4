/*
 * Deletes a creation on long press.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import dradalin.djnamemixer.ListFiles;

/**
 * A long press deletes that creation and refreshes the list.
 */
public class ItemLongClickHandler implements AdapterView.OnItemLongClickListener {
    public ListFiles listFiles;

    public ItemLongClickHandler(ListFiles listFiles) {
        this.listFiles = listFiles;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same file array the list was built from.
        ListFiles.accessFiles(listFiles)[position].delete();
        ListFiles.accessPopulateList(listFiles);
        // Returning true consumes the press, so no tap follows it.
        return true;
    }
}
