package app.span;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class CustomTypefaceSpan extends MetricAffectingSpan {

    /**
     * Static, so every instance and every span shares the last typeface given.
     */
    public static Typeface typeface = null;
    public static String fontName = null;

    @Override
    public void updateDrawState(TextPaint ds) {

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
        // Each construction replaces the typeface used by all existing spans.
        typeface = font;
        fontName = name;
    }
}
