/*
 * Each item here is a plain popup placed below its view. The library's dimmed overlay and the
 * highlight drawn around the view are absent.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the tutorial overlay library: after the delay it shows each item in turn, its
 * text beside its view with the dismiss word as the button, and remembers the id so that the
 * sequence shows only once.
 */
public class TutorialHelper {
    public final Activity activity;
    public final String id;
    public TutorialConfig config = new TutorialConfig();
    public final List<View> views = new ArrayList<View>();
    public final List<String> texts = new ArrayList<String>();
    public final List<String> dismissTexts = new ArrayList<String>();
    public int shown = 0;

    public TutorialHelper(Activity activity, String id) {
        this.activity = activity;
        this.id = id;
    }

    public void setConfig(TutorialConfig config) {
        this.config = config;
    }

    public void addItem(View view, String text, String dismissText) {
        views.add(view);
        texts.add(text);
        dismissTexts.add(dismissText);
    }

    public void start() {
        final SharedPreferences prefs = activity.getSharedPreferences("tutorial", Activity.MODE_PRIVATE);
        if (prefs.getBoolean(id, false)) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                prefs.edit().putBoolean(id, true).apply();
                showNext();
            }
        }, config.delay);
    }

    public void showNext() {
        if (shown >= views.size() || activity.isFinishing()) {
            return;
        }
        LinearLayout box = new LinearLayout(activity);
        box.setBackgroundColor(0xEE202020);
        TextView text = new TextView(activity);
        text.setText(texts.get(shown));
        text.setTextColor(0xFFFFFFFF);
        Button dismiss = new Button(activity);
        dismiss.setText(dismissTexts.get(shown));
        box.addView(text);
        box.addView(dismiss);
        final PopupWindow popup = new PopupWindow(box, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dismiss.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popup.dismiss();
                shown++;
                showNext();
            }
        });
        popup.showAsDropDown(views.get(shown));
    }
}
