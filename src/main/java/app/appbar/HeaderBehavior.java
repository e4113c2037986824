/*
 * Lets the user drag and fling a header view vertically by changing its top offset, which
 * ViewOffsetBehavior keeps across layouts. onInterceptTouchEvent starts a drag on a down event
 * inside the child when canDragView allows it, and takes over later move events once they pass the
 * touch slop. onTouchEvent turns moves into scrollByClamped calls. On up it flings an
 * OverScroller, and FlingRunnable copies the scroller's positions into the offset frame by frame
 * until onFlingFinished. isBeingDragged, activePointerId, lastMotionY and velocityTracker are
 * shared by both touch methods for the current gesture.
 */
package app.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import androidx.core.math.MathUtils;

public abstract class HeaderBehavior< V extends View> extends ViewOffsetBehavior<V> {
  /**
   * The fling step currently posted on the child; it is removed before a new fling starts so two
   * never run at once.
   */
  public Runnable flingRunnable;
  public OverScroller scroller;
  public boolean isBeingDragged;
  /**
   * Pointer followed by the drag; -1 (INVALID_POINTER_ID) when no drag is active.
   */
  public int activePointerId = MotionEvent.INVALID_POINTER_ID;
  public int lastMotionY;
  /**
   * -1 until the first intercept call reads the scaled touch slop from ViewConfiguration.
   */
  public int touchSlop = (-1);
  public VelocityTracker velocityTracker;

  public HeaderBehavior() {
  }

  public HeaderBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Moves the offset by -dy within the bounds and returns the distance actually moved. Example:
   * offset -10, dy 25 and bounds -100..0 give -35, returning 25; from -90 the target -115 is
   * clamped to -100, returning 10.
   */
  public final int scrollByClamped(
      CoordinatorLayout parent,
      V child,
      int dy,
      int minOffset,
      int maxOffset) {
    return setHeaderTopOffsetClamped(parent, child, this.getCurrentOffset() - dy, minOffset, maxOffset);
  }

  /**
   * Sets the offset with no bounds of its own; FlingRunnable uses it, so a fling is bounded only
   * by the scroller's limits.
   */
  public int setHeaderTopOffset(CoordinatorLayout parent, V header, int newOffset) {
    return setHeaderTopOffsetClamped(parent, header, newOffset, Integer.MIN_VALUE, Integer.MAX_VALUE);
  }

  public int setHeaderTopOffsetClamped(
      CoordinatorLayout parent,
      V header,
      int newOffset,
      int minOffset,
      int maxOffset) {
    int i1 = 0;
    int curOffset = this.getTopAndBottomOffset();

    // The offset changes only when minOffset is nonzero and the current offset already lies within
    // the bounds; otherwise 0 is returned.
    if (minOffset != 0 && curOffset >= minOffset && curOffset <= maxOffset) {
      int clampedNewOffset = MathUtils.clamp(newOffset, minOffset, maxOffset);

      if (curOffset != clampedNewOffset) {
        this.setTopAndBottomOffset(clampedNewOffset);
        // Positive when the offset decreased, that is, when the header moved up.
        i1 = curOffset - clampedNewOffset;
      }
    }

    return i1;
  }

  /**
   * False by default, so no drag starts unless a subclass allows it.
   */
  public boolean canDragView(V view) {
    return false;
  }

  /**
   * Lowest offset reachable by dragging: the header moved up by its full height. The upper drag
   * bound is 0.
   */
  public int getMaxDragOffset(V view) {
    return -view.getHeight();
  }

  /**
   * Range for flings, which run between minus this value and 0.
   */
  public int getScrollRange(V view) {
    return view.getHeight();
  }

  public int getCurrentOffset() {
    return this.getTopAndBottomOffset();
  }

  public void onFlingFinished(
      CoordinatorLayout parent,
      V layout) {
  }

  @Override
  public boolean onInterceptTouchEvent(
      CoordinatorLayout parent,
      V child,
      MotionEvent ev) {
    if (this.touchSlop < 0) {
      this.touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
    }

    // A move (ACTION_MOVE) during a drag is intercepted only once it travels more than the touch
    // slop from the last recorded y.
    if (ev.getActionMasked() == 2 && this.isBeingDragged) {
      int activePointerId = this.activePointerId;
      if (activePointerId == -1) {
        return false;
      } else {
        int pointerIndex = ev.findPointerIndex(activePointerId);

        if (pointerIndex == -1) {
          return false;
        } else {
          int y = (int) ev.getY(pointerIndex);
          int yDiff = Math.abs(y - this.lastMotionY);

          if (yDiff > this.touchSlop) {
            this.lastMotionY = y;

            return true;
          }
        }
      }
    }

    // ACTION_DOWN starts a new gesture: the pointer is reset, and a drag begins only if the down
    // lands inside the child.
    if (ev.getActionMasked() == 0) {
      this.activePointerId = MotionEvent.INVALID_POINTER_ID;
      int x = (int) ev.getX();
      int y = (int) ev.getY();

      this.isBeingDragged = this.canDragView(child) && parent.isPointInChildBounds(child, x, y);

      if (this.isBeingDragged) {
        this.lastMotionY = y;
        this.activePointerId = ev.getPointerId(0);
        // One tracker per gesture; onTouchEvent recycles it on up or cancel.
        if (this.velocityTracker == null) {
          this.velocityTracker = VelocityTracker.obtain();
        }

        OverScroller scroller = this.scroller;
        if (scroller !=null) {
          // A touch during a running fling stops the fling and intercepts at once, so the gesture
          // carries on as a drag.
          if (!scroller.isFinished()) {
            this.scroller.abortAnimation();

            return true;
          }
        }
      }
    }
    // Every event seen while a tracker exists is fed to it for the fling velocity.
    if(this.velocityTracker != null)
    {
      this.velocityTracker.addMovement(ev);
    }


    return false;
  }

  @Override
  public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
    boolean canScroll = false;
    int actionMask = ev.getActionMasked();

    // actionMask 1 is ACTION_UP, 2 ACTION_MOVE, 3 ACTION_CANCEL and 6 ACTION_POINTER_UP.
    if (actionMask != 1) {
      if (actionMask == 2) {
        int activePointerIndex = ev.findPointerIndex(this.activePointerId);
        if (activePointerIndex == -1) {
          return false;
        } else {
          int y = (int) ev.getY(activePointerIndex);
          // A finger moving up gives a positive dy, which lowers the offset and moves the header
          // up, bounded by getMaxDragOffset and 0.
          int dy = this.lastMotionY - y;
          this.lastMotionY = y;
          this.scrollByClamped(parent, child, dy, this.getMaxDragOffset(child), 0);
        }
      } else {
        if (actionMask != 3) {
          if (actionMask == 6) {
            int pointerIndexToRemove = ev.getActionIndex();

            // When a pointer lifts, the other of the first two pointers becomes the active one;
            // its y is rounded by adding 0.5 before the cast.
            if (pointerIndexToRemove == 0) {
              pointerIndexToRemove = 1;
            } else {
              pointerIndexToRemove = 0;
            }

            this.activePointerId = (int) ev.getPointerId(pointerIndexToRemove);
            this.lastMotionY = (int) (ev.getY(pointerIndexToRemove) + 0.5F);
          }
        } else {
          // cancelled gesture: stop dragging and drop the tracker
          this.isBeingDragged = false;
          this.activePointerId = -1;
          if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
          }
        }
      }
    } else {
      if (this.velocityTracker != null) {
        this.velocityTracker.addMovement(ev);
        // Velocity in pixels per second, read for the active pointer.
        this.velocityTracker.computeCurrentVelocity(1000);
        canScroll = true;

        float initialVelocity = this.velocityTracker.getYVelocity(this.activePointerId);
        int maxOffset = this.getScrollRange(child);
        int minOffset = -maxOffset;

//            onfling
        {
          if (this.flingRunnable != null) {
            child.removeCallbacks(this.flingRunnable);

            this.flingRunnable = null;
          }

          if (this.scroller == null) {
            this.scroller = new OverScroller(child.getContext());
          }

          // Flings only on y, starting from the current offset, between minus getScrollRange and
          // 0.
          this.scroller.fling(
              0,
              this.getTopAndBottomOffset(),
              0, // velocityX
              Math.round(initialVelocity),
              0, // minX
              0, // maxX
              minOffset,
              0);

          // If the scroller has already finished, onFlingFinished runs at once instead of posting
          // a step.
          if (this.scroller.computeScrollOffset()) {
            this.flingRunnable = new FlingRunnable(parent, child);
            ViewCompat.postOnAnimation(child, this.flingRunnable);
          } else {
            this.onFlingFinished(parent, child);
          }
        }

      }

      // The up event ends the drag and recycles the tracker, so the add below is skipped.
      this.isBeingDragged = false;
      this.activePointerId = -1;
      if (this.velocityTracker != null) {
        this.velocityTracker.recycle();
        this.velocityTracker = null;
      }
    }

    if (this.velocityTracker != null) {
      this.velocityTracker.addMovement(ev);
    }

    // True consumes the event while dragging, or when an up event entered the fling code.
    return this.isBeingDragged || canScroll;
  }

    public class FlingRunnable implements Runnable {
        public final CoordinatorLayout layout;
        public final V view;

        public FlingRunnable(CoordinatorLayout parent, V child) {
            this.layout = parent;
            this.view = child;
        }

        @Override
        public void run() {
            // Each frame copies the scroller's y into the offset and reposts itself; once the
            // scroller stops, it calls onFlingFinished and is not posted again. It reads the
            // behavior's shared scroller field.
            if (this.view != null) {
                if (scroller != null) {
                    if (scroller.computeScrollOffset()){
                        setHeaderTopOffset(layout, this.view, scroller.getCurrY());
                        ViewCompat.postOnAnimation(view, this);
                    }
                    else {
                        onFlingFinished(layout, this.view);
                    }
                }
            }
        }
    }

}
