/*
 * Saves the mixer's blank-length choice to the preferences each time the selection changes.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import dradalin.djnamemixer.Mixer;

/**
 * Stores the chosen blank length's number of seconds ("15", "30", "45" or "60") under "blank".
 */
public class DurationSelectedListener implements AdapterView.OnItemSelectedListener {
    public Mixer mixer;

    public DurationSelectedListener(Mixer mixer) {
        this.mixer = mixer;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Keeps the text before the first space, so an item reading "30 seconds" stores "30". An
        // item with no space is stored whole.
        String seconds = parent.getItemAtPosition(position).toString().split(" ")[0];
        // commit writes synchronously, so the value is in place before anything reads it next.
        Mixer.getPrefsEditor(mixer).putString("blank", seconds).commit();
    }

    /**
     * Clearing the selection leaves the last stored value as it is.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
