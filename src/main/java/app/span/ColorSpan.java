/*
 * Foreground colour span that also reports its colour through the ValueSpan getValue method.
 */
package app.span;

import android.text.style.ForegroundColorSpan;

public class ColorSpan extends ForegroundColorSpan implements ValueSpan {

    public ColorSpan(int color) {
        super(color);
    }

    @Override
    public int getValue() {
        return getForegroundColor();
    }
}
