/*
 * Adds a movable top offset to a CoordinatorLayout child that survives new layout passes. After
 * each layout it records the child's laid-out position in a ViewOffsetHelper and reapplies the
 * stored offset from there. Offsets set before the first layout wait in pendingOffset and are
 * applied once the helper exists. Subclasses change how the child is placed by overriding
 * layoutChild.
 */
package app.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class ViewOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    public ViewOffsetHelper viewOffsetHelper;
    /**
     * Offset requested before the helper existed; 0 means nothing is pending.
     */
    public int pendingOffset = 0;

    public ViewOffsetBehavior() {
    }

    public ViewOffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {

            this.layoutChild(parent, child, layoutDirection);
            if (this.viewOffsetHelper == null) {
                this.viewOffsetHelper = new ViewOffsetHelper(child);
            }

            ViewOffsetHelper helper = this.viewOffsetHelper;

            // The position is recorded after layoutChild, so the offset is measured from where
            // this pass placed the child; updateOffsets then puts the offset back on top.
            helper.layoutTop = helper.view.getTop();
            helper.layoutLeft = helper.view.getLeft();
            this.viewOffsetHelper.updateOffsets();

            if (this.pendingOffset != 0) {
                this.setTopAndBottomOffset(this.pendingOffset);
                this.pendingOffset = 0;
            }

            return true;
    }

    public int getTopAndBottomOffset() {
            // Returns 0 before the first layout, even when an offset is pending.
            return this.viewOffsetHelper != null ? this.viewOffsetHelper.offsetTop : 0;

    }

    /**
     * Returns true only when the helper exists and the offset changed.
     */
    public boolean setTopAndBottomOffset(int offset) {
        if (this.viewOffsetHelper != null) {
            ViewOffsetHelper helper = this.viewOffsetHelper;
            if (helper.offsetTop != offset) {
                helper.offsetTop = offset;
                helper.updateOffsets();
                return true;
            }
            return false;
        } else {
            // applied on the next layout pass
            this.pendingOffset = offset;
            return false;
        }

    }

    public void layoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);

    }
}
