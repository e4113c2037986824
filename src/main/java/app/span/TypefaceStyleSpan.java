/*
 * Applies bold or italic by merging style bits with the paint's current typeface style. The style
 * is simulated with fake bold and a text skew, and the same steps run for drawing and for
 * measuring, so layout widths match the painted text.
 */
package app.span;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.StyleSpan;

public class TypefaceStyleSpan extends StyleSpan {

    public final int style;

    public TypefaceStyleSpan(int style) {
        super(style);

        this.style = style;
    }

    /** assigns the text style in the provided Paint */
    public static void applyStyle(Paint paint, int style) {
        Typeface oldFont = paint.getTypeface();
        int oldStyle = oldFont == null ? 0 : oldFont.getStyle();

        // Bits are merged, so a bold typeface given ITALIC ends up with both set.
        int newStyle = oldStyle | style;

        // An existing typeface is kept as is; a typeface is picked from the style only when the
        // paint has none.
        Typeface newFont = oldFont == null ? Typeface.defaultFromStyle(newStyle) : oldFont;

        // Because a kept typeface is not restyled, bold is produced by fake bolding on the paint.
        if((newStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if((newStyle & Typeface.ITALIC) != 0) {
            // The negative skew slants glyphs to the right to imitate italic.
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(newFont);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        applyStyle(textPaint, style);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        applyStyle(textPaint, style);
    }
}
