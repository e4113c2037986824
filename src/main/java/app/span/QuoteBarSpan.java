/*
 * Draws a light grey vertical bar in a 45-pixel leading margin for quoted text. The bar is shifted
 * right by a fixed amount through a canvas translation that is undone afterwards.
 */
package app.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.QuoteSpan;

/** @noinspection deprecation*/
@SuppressWarnings("unused")
public class QuoteBarSpan extends QuoteSpan {

    /**
     * Canvas shift applied before drawing the bar and reversed after it.
     */
    private static final int LEAD_ARROW_MARGIN = 30;

    @Override
    public int getLeadingMargin(boolean first) {
        return 45;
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
        // The reverse translate at the end must stay paired with this one, or every later draw on
        // the same canvas is shifted too.
        c.translate(LEAD_ARROW_MARGIN, 0);
        Paint.Style style = p.getStyle();
        int color = p.getColor();

        p.setStyle(Paint.Style.FILL);
        p.setColor(0xFFCCCCCC);
        // With dir 1 the bar spans x to x + 7; with dir -1 its right edge is x + 3.
        c.drawRect(x, top, x + (dir * 2) + 5, bottom, p);
        // Style and colour are put back so later users of the paint keep their own settings.
        p.setStyle(style);
        p.setColor(color);
        c.translate(-LEAD_ARROW_MARGIN, 0);
    }
}
