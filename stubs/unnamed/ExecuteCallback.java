package unnamed;

/**
 * Replacement for the FFmpeg Android library's execute handler: callbacks, on the main thread,
 * that do nothing unless overridden.
 */
public class ExecuteCallback {
    public void onStart() {
    }

    public void onProgress(String line) {
    }

    public void onSuccess(String output) {
    }

    public void onFailure(String output) {
    }

    public void onFinish() {
    }
}
