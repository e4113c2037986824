/*
 * Applies one typeface to both drawing and measuring, so the glyph widths used in layout match
 * what is painted. It also keeps a font name alongside the typeface.
 */
package app.span;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class CustomTypefaceSpan extends MetricAffectingSpan {

    /**
     * Each span keeps its own typeface.
     */
    public Typeface typeface = null;
    /**
     * Stored only; neither paint callback reads it.
     */
    public String fontName = null;

    @Override
    public void updateDrawState(TextPaint ds) {

        // A null typeface leaves the paint's current typeface untouched, here and when measuring.
        if(typeface != null) {
            ds.setTypeface(typeface);
        }
    }

    @Override
    public void updateMeasureState(TextPaint p) {

        if(typeface != null) {
            p.setTypeface(typeface);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public CustomTypefaceSpan(Typeface font, String name) {
        typeface = font;
        fontName = name;
    }
}
