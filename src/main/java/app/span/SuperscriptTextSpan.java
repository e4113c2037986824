/*
 * Raises text as superscript using the platform span unchanged, under an app type.
 */
package app.span;

import android.text.style.SuperscriptSpan;

public class SuperscriptTextSpan extends SuperscriptSpan {
}
