/*
 * Lowers text as subscript using the platform span unchanged, under an app type.
 */
package app.span;

import android.text.style.SubscriptSpan;

public class SubscriptTextSpan extends SubscriptSpan {
}
