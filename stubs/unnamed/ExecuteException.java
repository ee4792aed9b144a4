package unnamed;

/**
 * Replacement for the FFmpeg Android library's exception: a command could not be started.
 */
public class ExecuteException extends Exception {
    public ExecuteException(String message) {
        super(message);
    }
}
