// Stand-in for the PDF engine's 2D matrix (the engine's library can't be had): a handle to six numbers a b c d h v.
package com.soldebex.common;

public class Matrix2D {
    public final long handle;

    public Matrix2D(long handle) {
        this.handle = handle;
    }
}
