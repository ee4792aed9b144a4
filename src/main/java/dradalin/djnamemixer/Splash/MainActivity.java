package dradalin.djnamemixer.Splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import dradalin.djnamemixer.R;

import unnamed.BaseActivity;

/**
 * Start screen between the first screen and the main menu; its start button opens the menu.
 */
public class MainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_screen);
    }

    public void start(View view) {
        // Written in full because this class has the same simple name as the menu it opens.
        startActivity(new Intent(this, dradalin.djnamemixer.MainActivity.class));
        finish();
    }
}
