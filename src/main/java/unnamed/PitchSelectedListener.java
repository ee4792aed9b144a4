/*
 * Applies the pitch spinner's choice to CreateName's speech engine as soon as it is selected.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import dradalin.djnamemixer.CreateName;

/**
 * Sets the chosen multiplier as the speech engine's pitch.
 */
public class PitchSelectedListener implements AdapterView.OnItemSelectedListener {
    public CreateName activity;

    public PitchSelectedListener(CreateName activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The item text must parse as a float, or a NumberFormatException is thrown. A value of
        // 2.0 gives twice the normal pitch of 1.0.
        CreateName.accessTts(activity).setPitch(Float.parseFloat(parent.getItemAtPosition(position).toString()));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
