/*
 * Tests the text spans: character spans that set bold, italic, colour, size, skew and typeface on
 * a TextPaint, and paragraph spans that draw a bullet, a number or a quote bar in the leading
 * margin. A recording Canvas turns each drawText and drawRect call into a string holding an
 * integer x or a left..right range plus the colour. That lets the drawn list be compared as a
 * whole. The styled helper lays a span over the whole four-letter word.
 */
package app.span;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpansTest {

    /** records what the list and quote spans draw in their margin */
    final List<String> drawn = new ArrayList<>();
    /**
     * Only drawText and drawRect are overridden, so other draw calls a span makes leave no entry.
     */
    final Canvas canvas = new Canvas() {
        @Override public void drawText(String text, float x, float y, Paint paint) {
            drawn.add(text + "@" + (int) x);
        }
        @Override public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            drawn.add("bar " + (int) left + ".." + (int) right + " #" + Integer.toHexString(paint.getColor()));
        }
    };

    SpannableString styled(Object span) {
        SpannableString text = new SpannableString("item");
        text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    @Test
    public void characterSpansStyleText() {
        assertEquals(Typeface.BOLD, ((BoldSpan) styled(new BoldSpan()).getSpans(0, 4, Object.class)[0]).getStyle());
        assertEquals(Typeface.ITALIC, new ItalicSpan().getStyle());

        TextPaint paint = new TextPaint();
        // With density 2, SizeSpan(12) is expected to set 12 * 2 = 24 px, so the span scales its
        // size by the paint's density.
        paint.density = 2;
        ColorSpan color = new ColorSpan(Color.RED);
        color.updateDrawState(paint);
        assertEquals(Color.RED, paint.getColor());
        assertEquals(Color.RED, color.getValue());
        SizeSpan size = new SizeSpan(12);
        size.updateDrawState(paint);
        assertEquals(24f, paint.getTextSize(), 0f);
        assertEquals(12, size.getValue());

        // The paint still carries the red colour and 24 px size; the bold-italic style is expected
        // to add a skew of -0.25.
        new TypefaceStyleSpan(Typeface.BOLD_ITALIC).updateDrawState(paint);
        assertEquals(-0.25f, paint.getTextSkewX(), 0f);
    }

    @Test
    public void eachTypefaceSpanKeepsItsOwnTypeface() {
        CustomTypefaceSpan mono = new CustomTypefaceSpan(Typeface.MONOSPACE, "mono");
        // A second span with another typeface is built so the test can show the first span still
        // applies its own.
        new CustomTypefaceSpan(Typeface.SERIF, "serif");
        TextPaint paint = new TextPaint();
        mono.updateDrawState(paint);
        assertSame(Typeface.MONOSPACE, paint.getTypeface());
        assertEquals("mono", mono.fontName);
    }

    @Test
    public void listAndQuoteSpansDrawTheirMarkerOnTheFirstLine() {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        BulletSpan bullet = new BulletSpan();
        bullet.drawLeadingMargin(canvas, paint, 0, 1, 0, 10, 12, styled(bullet), 0, 4, true, null);
        NumberedSpan numbered = new NumberedSpan(3);
        numbered.drawLeadingMargin(canvas, paint, 0, 1, 0, 10, 12, styled(numbered), 0, 4, true, null);
        // Drawn again from offset 2 with first false, the numbered span is expected to draw
        // nothing, since only three entries are recorded in all.
        numbered.drawLeadingMargin(canvas, paint, 0, 1, 0, 10, 12, styled(numbered), 2, 4, false, null);
        // The quote bar is given a plain String rather than a Spanned text.
        new QuoteBarSpan().drawLeadingMargin(canvas, paint, 0, 1, 0, 10, 12, "item", 0, 4, true, null);

        // Expected entries: the bullet and "3." both at x 31, then a bar from 0 to 7 in colour
        // 0xffcccccc.
        assertEquals(List.of("\u2022@31", "3.@31", "bar 0..7 #ffcccccc"), drawn);
        assertEquals(80, bullet.getLeadingMargin(true));
        // The paint is expected back to black afterwards, so any span that changes its colour to
        // draw restores it.
        assertEquals(Color.BLACK, paint.getColor());
    }
}
