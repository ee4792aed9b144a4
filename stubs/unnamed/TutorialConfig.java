package unnamed;

/**
 * Replacement for the tutorial overlay library's settings: the delay before the first item shows.
 */
public class TutorialConfig {
    public long delay;

    public void setDelay(long delay) {
        this.delay = delay;
    }
}
