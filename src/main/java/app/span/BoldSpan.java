/*
 * Makes text bold by giving the platform StyleSpan the BOLD typeface style.
 */
package app.span;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

@SuppressWarnings("unused")
public class BoldSpan extends StyleSpan {

    /** applies bold text style */
    public BoldSpan() {
        super(Typeface.BOLD);
    }

}
