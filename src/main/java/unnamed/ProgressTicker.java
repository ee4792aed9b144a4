/*
 * Drives ProgressHandler from its own thread, sleeping between messages, because sleeping on the
 * main thread would stall the handler it posts to.
 */
package unnamed;

import android.app.ProgressDialog;

import dradalin.djnamemixer.Mixer;

/**
 * Asks the handler every 300 ms to update the dialog, until the dialog has closed.
 */
@SuppressWarnings("deprecation")
public class ProgressTicker implements Runnable {
    public Mixer mixer;
    public ProgressDialog dialog;
    public ProgressHandler handler;

    public ProgressTicker(Mixer mixer, ProgressDialog dialog, ProgressHandler handler) {
        this.mixer = mixer;
        this.dialog = dialog;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            // The do-while sleeps and sends before its first check, so a dialog that has already
            // closed still gets one message.
            do {
                Thread.sleep(300);
                handler.sendEmptyMessage(0);
            } while (dialog.isShowing());
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the thread's owner can still see it, and the loop
            // ends.
            Thread.currentThread().interrupt();
        }
    }
}
