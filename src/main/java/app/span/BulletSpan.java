/*
 * Draws a filled bullet character in a text block's leading margin and reserves a fixed 80-pixel
 * indent for it. It is one of the list margin spans.
 */
package app.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;

/** creates a bulleted list block */
@SuppressWarnings("unused")
public class BulletSpan implements ListMarginSpan {

    /**
     * Horizontal offset of the bullet from the margin origin, added after the direction sign.
     */
    private static final int ARROW_MARGIN = 30;

    @Override
    public int getLeadingMargin(boolean first) {
        return 80;
    }

    @Override
    public void drawLeadingMargin(Canvas c,
                                  Paint p,
                                  int x,
                                  int dir,
                                  int top,
                                  int baseline,
                                  int bottom,
                                  CharSequence text,
                                  int start,
                                  int end,
                                  boolean first,
                                  Layout layout) {
        Spanned spanned = (Spanned) text;
        final int span = spanned.getSpanStart(this);

        // Only the line where this span begins gets a bullet, so a paragraph wrapped over several
        // lines shows a single marker.
        if (span == start) {
            Paint.Style style = p.getStyle();
            p.setStyle(Paint.Style.FILL);
            // With x 0 and dir 1 the bullet lands at 31; with dir -1, for right-to-left text, it
            // lands at 29.
            c.drawText("\u2022", x + dir + (ARROW_MARGIN), baseline, p);
            // Restores the caller's paint style so later drawing with the same paint is
            // unaffected.
            p.setStyle(style);
        }
    }
}
