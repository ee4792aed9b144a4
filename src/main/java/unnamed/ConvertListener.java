package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import dradalin.djnamemixer.CreateName;
import dradalin.djnamemixer.Mixer;

/**
 * Once ffmpeg has boosted the name, goes on to the mixer: back to the waiting Mixer when it opened
 * CreateName, else a new one.
 */
public class ConvertListener extends ExecuteCallback {
    public CreateName activity;

    public ConvertListener(CreateName activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String output) {
        // The extra is "Mixer" only when a Mixer opened CreateName for a result. RESULT_OK returns
        // to that Mixer instead of stacking a second one.
        if ("Mixer".equals(activity.getIntent().getStringExtra("activity"))) {
            activity.setResult(Activity.RESULT_OK);
        } else {
            activity.startActivity(new Intent(activity, Mixer.class));
        }
        activity.finish();
    }

    @Override
    public void onFailure(String output) {
        Toast.makeText(activity, "The name could not be made", Toast.LENGTH_LONG).show();
    }
}
