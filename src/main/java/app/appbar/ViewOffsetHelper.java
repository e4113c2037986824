/*
 * Keeps a view displaced from its recorded layout position by offsetTop and offsetLeft.
 */
package app.appbar;

import android.view.View;

import androidx.core.view.ViewCompat;

public class ViewOffsetHelper {
    public final View view;
    public int layoutTop;
    public int layoutLeft;
    public int offsetTop;
    public int offsetLeft;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    public void updateOffsets() {
        View view = this.view;
        // Moves the view by the gap between the wanted and current offset. Example: layoutTop 100,
        // top 130 and offsetTop 50 move it 20, to 150; a repeat call moves it 0.
        ViewCompat.offsetTopAndBottom(view, this.offsetTop - (view.getTop() - this.layoutTop));
        view = this.view;
        ViewCompat.offsetLeftAndRight(view, this.offsetLeft - (view.getLeft() - this.layoutLeft));
    }
}
