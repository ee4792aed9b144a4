package unnamed;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import dradalin.djnamemixer.Mixer;

/**
 * On the main thread, puts the running mix's percentage on the dialog and closes it once the mix
 * has ended.
 */
@SuppressWarnings("deprecation")
public class ProgressHandler extends Handler {
    public Mixer mixer;
    public ProgressDialog dialog;

    public ProgressHandler(Mixer mixer, ProgressDialog dialog) {
        // The main looper lets handleMessage touch the dialog even though ProgressTicker sends
        // from another thread.
        super(Looper.getMainLooper());
        this.mixer = mixer;
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message message) {
        // Ticks that arrive after the dialog has closed are ignored.
        if (!dialog.isShowing()) {
            return;
        }
        dialog.setProgress(MixResponseHandler.percent);
        if (MixResponseHandler.done) {
            dialog.dismiss();
        }
    }
}
