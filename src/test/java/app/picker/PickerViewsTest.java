/*
 * Exercises the picker's square view and colour slider under Robolectric. The slider is an
 * anonymous subclass whose colour at a position is black with that position, scaled to 0..255, in
 * the alpha byte. Its position callback is stored in lastPosition, so the tests can read what the
 * slider reports after a touch. The slider test lays it out horizontally and then vertically to
 * check that both orientations map a touch to a position between 0 and 1.
 */
package app.picker;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PickerViewsTest {

    final Context context = RuntimeEnvironment.getApplication();
    float lastPosition = -1;

    final ColorSliderView slider = new ColorSliderView(context, null) {
        @Override public int colorAt(float position) {
            // Example: position 0.25 gives (int) 63.75 = 63 = 0x3f, shifted to 0x3f000000, the
            // thumb colour the slider test expects.
            return (int) (position * 255) << 24;
        }
        @Override public Bitmap createBitmap(int width, int height) {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        @Override public void onPositionChanged(float position) {
            lastPosition = position;
        }
    };

    @Test
    public void squareViewMeasuresSquareAndAtLeastItsMinimum() {
        SquareView square = new SquareView(context, null);
        square.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY));
        assertEquals(300, square.getMeasuredWidth());
        assertEquals(300, square.getMeasuredHeight());
        // With no width limit and a height of at most 50, the measured height is expected to equal
        // the view's own size field.
        square.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(50, MeasureSpec.AT_MOST));
        assertEquals(square.size, square.getMeasuredHeight());
    }

    void touch(float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Each touch is a single ACTION_DOWN whose down time and event time are the same moment.
        slider.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void sliderMovesWithATouchWithinZeroToOne() {
        // Adding the slider to a FrameLayout gives it a parent before layout is called.
        new FrameLayout(context).addView(slider);
        slider.layout(0, 0, 200, 20);
        // On a 200-wide horizontal slider, x 50 gives 50 / 200 = 0.25.
        touch(50, 10);
        assertEquals(0.25f, lastPosition, 1e-6f);
        assertEquals(0x3f000000, slider.thumbPaint.getColor());
        // x 250 lies past the right edge, so the position is expected to clamp to 1.
        touch(250, 10);
        assertEquals(1f, slider.position, 0f);

        // Laid out 20 wide and 200 high, the slider is vertical, and y 50 is expected to give
        // 0.75, which is 1 - 50 / 200, so the position grows from the bottom up.
        slider.layout(0, 0, 20, 200);
        touch(10, 50);
        assertEquals(0.75f, slider.position, 1e-6f);
        // Drawing the vertical slider onto a bitmap of its size only has to complete without
        // throwing.
        slider.draw(new Canvas(Bitmap.createBitmap(20, 200, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void sliderBorderIsOneAndAHalfDipWide() {
        assertEquals(DrawUtils.dpToPx(context, 1.5f), slider.borderPaint.getStrokeWidth(), 0f);
    }
}
