/*
 * Sizes and places a child view directly below the first view it depends on in a
 * CoordinatorLayout. Subclasses pick that view through findFirstDependency, which both
 * onMeasureChild and layoutChild call with the parent's dependency list. Measuring gives the child
 * the parent's available height, adjusted by getDependencyHeight. Layout puts the child's top at
 * the dependency's bottom, then lifts it by getOverlapPixelsForOffset. The resulting gap is stored
 * in verticalOffset, and ViewOffsetBehavior applies any stored top offset after layoutChild
 * returns.
 */
package app.appbar;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import androidx.core.math.MathUtils;

import java.util.List;

public abstract class DependentViewBehavior extends ViewOffsetBehavior<View> {
    /**
     * Scratch rectangles reused by every layoutChild call: tempRect holds the area under the
     * dependency and outRect the bounds placed by gravity.
     */
    public final Rect tempRect = new Rect();
    public final Rect outRect = new Rect();
    /**
     * Upper bound, in pixels, on how far the child is pulled up over its dependency; at 0 no
     * overlap is applied.
     */
    public int verticalLayoutGap = 0;
    /**
     * Distance from the dependency's bottom to the child's top before the overlap shift, written
     * at the end of each layoutChild; 0 when no dependency was found.
     */
    public int verticalOffset = 0;

    public DependentViewBehavior() {
    }

    public DependentViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the view this child sits under, chosen from the parent's dependency list, or null;
     * with null, measuring is left to the parent and layout falls back to the default.
     */
    public abstract View findFirstDependency(List<View> views);

    /**
     * A gap of 0 always gives 0 without asking for the ratio. Otherwise ratio times gap goes to
     * MathUtils.clamp with bounds 0 and gap; ratio 1.0 with gap 40 passes 40.
     */
    public final int getOverlapPixelsForOffset(View dependency) {
        return this.verticalLayoutGap == 0?0: MathUtils.clamp((int)(this.getOverlapRatioForOffset(dependency) * this.verticalLayoutGap), 0, this.verticalLayoutGap);
    }

    /**
     * The default ratio of 1 makes the overlap equal the whole verticalLayoutGap; subclasses can
     * scale it by the header's state.
     */
    public float getOverlapRatioForOffset(View header) {
        return 1.0F;
    }

    /**
     * Measured height by default, so onMeasureChild adds and subtracts the same value and the
     * child gets the plain available height.
     */
    public int getDependencyHeight(View header) {
        return header.getMeasuredHeight();
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        {
            int childHeightSpace = child.getLayoutParams().height;
            // Only MATCH_PARENT (-1) and WRAP_CONTENT (-2) heights are sized here; a fixed height
            // returns false, so CoordinatorLayout measures the child itself.
            if (childHeightSpace == -1 || childHeightSpace == -2) {
                View header = this.findFirstDependency(parent.getDependencies(child));
                if (header != null) {
                    int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
                    // A size of 0 means the parent spec carries no usable height, so the parent's
                    // current height is taken instead.
                    if (availableHeight > 0) {
                        WindowInsetsCompat insets;
                        WindowInsetsCompat is;

                        // When the header draws under the system bars, the top and bottom insets
                        // are added back so the child can span that area too.
                        if (ViewCompat.getFitsSystemWindows(header) && (insets = parent.getLastWindowInsets()) != null)
                        {
                            is = insets;

                            availableHeight += is.getSystemWindowInsetTop() + is.getSystemWindowInsetBottom();
                        }
                    } else {
                        availableHeight = parent.getHeight();
                    }
                    // Example: available 800, getDependencyHeight 300 and header measured at 200
                    // give 900; with the default getDependencyHeight the result stays 800.
                    int height = availableHeight + this.getDependencyHeight(header) - header.getMeasuredHeight();

                    // MATCH_PARENT asks for exactly that height, WRAP_CONTENT for at most that
                    // height.
                    if (childHeightSpace == -1) {
                        childHeightSpace = View.MeasureSpec.EXACTLY;
                    } else {
                        childHeightSpace = View.MeasureSpec.AT_MOST;
                    }

                    int heightSpec = View.MeasureSpec.makeMeasureSpec(height, childHeightSpace);
                    parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, heightSpec, heightUsed);
                    // True tells CoordinatorLayout the child has been measured here.
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        {
            View dependency = this.findFirstDependency(parent.getDependencies(child));
            int verticalOffset = 0;

            if (dependency != null) {
                CoordinatorLayout.LayoutParams lp = CoordinatorLayout.LayoutParams.class.cast(child.getLayoutParams());
                Rect parentContentRect = this.tempRect;

                // The area starts at the dependency's bottom plus the top margin and is as tall as
                // the parent minus padding and margins, so it reaches past the parent's bottom by
                // the dependency's bottom.
                parentContentRect.set(
                        parent.getPaddingLeft() + lp.leftMargin,
                        dependency.getBottom() + lp.topMargin,
                        parent.getWidth() - parent.getPaddingRight() - lp.rightMargin,
                        parent.getHeight() + dependency.getBottom() - parent.getPaddingBottom() - lp.bottomMargin);
                WindowInsetsCompat parentInsets = parent.getLastWindowInsets();
                // Side insets narrow the area only when the parent consumes them and the child
                // does not handle them itself.
                if (parentInsets != null && ViewCompat.getFitsSystemWindows(parent) && !ViewCompat.getFitsSystemWindows(child)) {
                    WindowInsetsCompat is = parentInsets;
                    parentContentRect.left += is.getSystemWindowInsetLeft();
                    parentContentRect.right -= is.getSystemWindowInsetRight();
                }

                Rect out = this.outRect;
                int gravity = lp.gravity;
                // Layout params with no gravity fall back to a fixed default, which is passed to
                // Gravity.apply.
                if (gravity == 0) {
                    gravity = 8388659;
                }

                Gravity.apply(gravity, child.getMeasuredWidth(), child.getMeasuredHeight(), parentContentRect, out, layoutDirection);
                int overlap = this.getOverlapPixelsForOffset(dependency);
                // Example: dependency bottom 200, top margin 16 and a gap of 40 at ratio 1 give a
                // top of 216 - 40 = 176.
                child.layout(out.left, out.top - overlap, out.right, out.bottom - overlap);
                // Measured from out.top before the overlap shift; in the example above this is 16.
                verticalOffset = out.top - dependency.getBottom();

            } else {
                // Without a dependency the child gets CoordinatorLayout's normal layout.
                parent.onLayoutChild(child, layoutDirection);
            }

            this.verticalOffset = verticalOffset;
        }

    }

}
