/*
 * Draws a list marker in the leading margin on the first line of its span. The marker is a number
 * followed by a period, or a bullet when no number was given; the indent is a fixed 80 pixels.
 */
package app.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;

import text.StringFormatter;

@SuppressWarnings("unused")
public class NumberedSpan implements ListMarginSpan {

    /**
     * Offset for the numbered label only; the bullet fallback does not add it.
     */
    private static final int ARROW_MARGIN = 30;

    public int number;

    /** span without a number, drawn as a bullet */
    public NumberedSpan() {
        number = -1;
    }

    /** draws the provided number followed by a period */
    public NumberedSpan(int number) {
        this.number = number;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return 80;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        Spanned spanned = (Spanned) text;
        final int span = spanned.getSpanStart(this);

        // Markers go on the span's first line only, not on wrapped continuation lines.
        if (span == start) {
            Paint.Style style = p.getStyle();
            p.setStyle(Paint.Style.FILL);
            // -1 is the value set by the no-argument constructor, so a list item actually numbered
            // -1 would also draw a bullet.
            if(number != -1) {
                // The label starts 30 pixels past x plus the direction sign; with x 0 and dir 1
                // that is 31.
                c.drawText(StringFormatter.concat(new StringBuilder(), number, "."), x + dir + (ARROW_MARGIN), baseline, p);
            } else {
                // The bullet sits at x + dir with no offset, so it lies 30 pixels nearer the
                // margin than a number would.
                c.drawText("\u2022", x + dir, baseline, p);
            }
            p.setStyle(style);
        }
    }
}
