/*
 * Makes text italic by passing ITALIC to the platform StyleSpan.
 */
package app.span;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

@SuppressWarnings("unused")
public class ItalicSpan extends StyleSpan {

    public ItalicSpan() {
        super(Typeface.ITALIC);
    }
}
