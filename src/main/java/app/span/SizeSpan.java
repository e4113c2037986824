package app.span;

import android.text.style.AbsoluteSizeSpan;

/** wraps a text size span so its size can be read as a value */
public class SizeSpan extends AbsoluteSizeSpan implements ValueSpan {

    /** the size is given in density-independent pixels */
    public SizeSpan(int size) {
        // True makes the size read as density-independent pixels rather than raw pixels.
        super(size, true);
    }

    @Override
    public int getValue() {
        // Returns the size as given, still in dip.
        return getSize();
    }
}
