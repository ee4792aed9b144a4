package unnamed;

import android.graphics.Paint;

/**
 * Stand-in for the tutorial overlay library's highlight; only its constructor is called, and it
 * draws nothing.
 */
public class HighlightDrawable {
    public HighlightDrawable(Paint highlightPaint, Paint rectanglePaint, boolean animated) {
    }
}
