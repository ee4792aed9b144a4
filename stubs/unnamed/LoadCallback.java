package unnamed;

/**
 * Replacement for the FFmpeg Android library's load handler: callbacks that do nothing unless
 * overridden.
 */
public class LoadCallback {
    public void onStart() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }

    public void onFinish() {
    }
}
