/*
 * Checks two coordinator behaviours and an insets listener. layOut adds a 100px header with a
 * drag-anywhere behaviour and a full-size content view that depends only on the header. It then
 * applies system insets and lays out at 400 by 800, and the tests read back positions, drag
 * offsets and the insets the listener keeps.
 */
package app.appbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Insets;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BehaviorsTest {

    final Context context = RuntimeEnvironment.getApplication();
    final CoordinatorLayout parent = new CoordinatorLayout(context);
    final View header = new View(context);
    final View content = new View(context);
    /**
     * Returning true lets a touch anywhere on the header start a drag.
     */
    final HeaderBehavior<View> headerBehavior = new HeaderBehavior<View>() {
        @Override public boolean canDragView(View view) {
            return true;
        }
    };
    final DependentViewBehavior contentBehavior = new DependentViewBehavior() {
        @Override public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
            return dependency == header;
        }
        // Returns the first listed view, or null for an empty list, as the view that content is
        // placed against.
        @Override public View findFirstDependency(List<View> views) {
            return views.isEmpty() ? null : views.get(0);
        }
    };

    /** a header 100px tall over a scrolling view, in a 400 x 800 parent with the given insets */
    void layOut(int left, int top, int right) {
        CoordinatorLayout.LayoutParams headerParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100);
        headerParams.setBehavior(headerBehavior);
        CoordinatorLayout.LayoutParams contentParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentParams.setBehavior(contentBehavior);
        parent.addView(header, headerParams);
        parent.addView(content, contentParams);
        // The parent fits system windows, so the top inset moves the header down and the side
        // insets narrow the content, as the first test checks.
        parent.setFitsSystemWindows(true);
        parent.dispatchApplyWindowInsets(new WindowInsets.Builder().setSystemWindowInsets(Insets.of(left, top, right, 0)).build());
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 400, 800);
    }

    @Test
    public void scrollingViewIsLaidOutBelowTheHeaderWithinTheInsets() {
        // A gap of 40 lets the content start 40px above the header's bottom: 124 - 40 = 84.
        contentBehavior.verticalLayoutGap = 40;
        layOut(10, 24, 20);
        // The header's top of 24 is the top inset, so its bottom is 24 + 100 = 124.
        assertEquals(24, header.getTop());
        assertEquals(124, header.getBottom());
        assertEquals(124 - 40, content.getTop());
        assertEquals(10, content.getLeft());
        // The left edge of 10 and the right edge of 400 - 20 = 380 come from the side insets.
        assertEquals(380, content.getRight());
        // 800 - 24 = 776: the content is measured as the parent less the top inset, not less the
        // header as well.
        assertEquals(800 - 24, content.getMeasuredHeight());
    }

    void touch(int action, int y) {
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50, y, 0));
    }

    @Test
    public void draggingMovesTheHeaderWithinItsHeight() {
        layOut(0, 0, 0);
        touch(MotionEvent.ACTION_DOWN, 50);
        touch(MotionEvent.ACTION_MOVE, 20);
        // Moving from y 50 to y 20 drags the header up 30px, which gives an offset of -30.
        assertEquals(-30, headerBehavior.getTopAndBottomOffset());
        assertEquals(-30, header.getTop());
        touch(MotionEvent.ACTION_MOVE, -500);
        // A drag far past the top stops at -100, the header's full height.
        assertEquals(-100, header.getTop());
        touch(MotionEvent.ACTION_UP, -500);
        // A fresh layout after release must keep the offset rather than reset the header to 0.
        parent.requestLayout();
        parent.layout(0, 0, 400, 800);
        assertEquals(-100, header.getTop());
    }

    @Test
    public void insetsListenerKeepsTheInsetsOnlyForAnAppBarThatFitsThem() {
        context.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light);
        AppBarLayout appBar = new AppBarLayout(context);
        WindowInsetsListener listener = new WindowInsetsListener(appBar);
        ViewCompat.setOnApplyWindowInsetsListener(appBar, listener);
        WindowInsets insets = new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 24, 0, 0)).build();
        appBar.dispatchApplyWindowInsets(insets);
        // Without fitsSystemWindows the listener stores nothing; once that is set, it keeps the
        // insets with their top of 24.
        assertNull(listener.lastInsets);
        appBar.setFitsSystemWindows(true);
        appBar.dispatchApplyWindowInsets(insets);
        assertEquals(24, listener.lastInsets.getSystemWindowInsetTop());
    }
}
