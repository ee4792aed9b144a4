package dradalin.djnamemixer.Splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import dradalin.djnamemixer.R;

import unnamed.BaseActivity;

/**
 * Asks whether to leave: yes closes the app, no goes back to the first screen.
 */
public class exit_activity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
    }

    public void yes(View view) {
        // finishAffinity closes every activity in this task, not only this prompt.
        finishAffinity();
    }

    public void no(View view) {
        startActivity(new Intent(this, First_App_Activity.class));
        // Finishing keeps the prompt off the back stack.
        finish();
    }
}
