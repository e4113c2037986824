/*
 * Underlines text using the platform span unchanged, under an app type.
 */
package app.span;

import android.text.style.UnderlineSpan;

public class UnderlineTextSpan extends UnderlineSpan {
}
