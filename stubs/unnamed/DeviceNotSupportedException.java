package unnamed;

/**
 * Replacement for the FFmpeg Android library's exception: no ffmpeg program can be run here.
 */
public class DeviceNotSupportedException extends Exception {
    public DeviceNotSupportedException(String message) {
        super(message);
    }
}
