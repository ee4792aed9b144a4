package unnamed;

import android.graphics.Paint;

/**
 * Stand-in for the tutorial overlay library's highlight; only its constructor is called.
 */
public class HighlightDrawable {
    public final Paint highlightPaint;
    public final Paint rectanglePaint;
    public final boolean animated;

    public HighlightDrawable(Paint highlightPaint, Paint rectanglePaint, boolean animated) {
        this.highlightPaint = highlightPaint;
        this.rectanglePaint = rectanglePaint;
        this.animated = animated;
    }
}
