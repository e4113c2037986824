/*
 * Marker interface that groups the list leading-margin spans under one type.
 */
package app.span;

import android.text.style.LeadingMarginSpan;

public interface ListMarginSpan extends LeadingMarginSpan {

}
