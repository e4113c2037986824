/*
 * Measures itself as a square whose side is the smaller given size when both dimensions are
 * constrained, the width when only height is unspecified, or the height when width is unspecified,
 * never below 200dp.
 */
package app.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SquareView extends View {
    public final int size;

    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Holds 200dp in pixels, the smallest side the view accepts.
        final float density = DrawUtils.dpToPx(context, 200);
        size = (int) density;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Define proportions based on desired dimensions and
        // respect specified size
        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);

        int wm = MeasureSpec.getMode(widthMeasureSpec);
        int hm = MeasureSpec.getMode(heightMeasureSpec);

        if (wm == MeasureSpec.UNSPECIFIED) {
            desiredWidth = desiredHeight;
        } else if (hm != MeasureSpec.UNSPECIFIED) {
            desiredWidth = Math.min(desiredWidth, desiredHeight);
        }

        // Measurement will ultimately be computing these values.
        int measuredWidth;
        int measuredHeight;

        // Square side, never smaller than the minimum size
        if (desiredWidth < size) {
            desiredWidth = size;
        }
        // Example: AT_MOST 600 wide by EXACTLY 400 high gives a 400 side; both UNSPECIFIED gives
        // 0, raised to the minimum, which can exceed the parent's limits.
        measuredWidth = desiredWidth;
        measuredHeight = desiredWidth;

        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
