/*
 * Returns an int array built by a helper from the argument 22.
 */
package app.viewmodel;

import androidx.annotation.NonNull;

import arrays.IntArrayHelper;

public final class ArrayUtils {

    @NonNull
    public static int[] getIds() {
        return IntArrayHelper.create(22);
    }
}
