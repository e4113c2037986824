package app.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * Helpers for drawing at the screen's density.
 */
public class DrawUtils {

    /** density-independent pixels to pixels; 200dp at density 2 gives 400 */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** an anti-aliased black outline, 1dp wide */
    public static Paint createPaint(Context context) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // The width follows density: 1dp is 2px at density 2.
        paint.setStrokeWidth(dpToPx(context, 1));
        paint.setColor(Color.BLACK);
        return paint;
    }
}
