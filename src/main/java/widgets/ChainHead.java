/*
 * A plain data record: the constructor fixes the chain's start widget, axis and direction, and
 * every other field keeps its Java default (null, 0 or false) until something assigns it.
 */
package widgets;

import java.util.ArrayList;

// The widgets of one chain, from its first widget on, and what a pass over them found.
public class ChainHead {
    public final ConstraintWidget mFirst;
    public final int mOrientation;
    public final boolean mIsRtl;
    public boolean mDefined;
    public ConstraintWidget mLast;
    public ConstraintWidget mHead;
    public ConstraintWidget mFirstVisibleWidget;
    public ConstraintWidget mLastVisibleWidget;
    public ConstraintWidget mFirstMatchConstraintWidget;
    public ConstraintWidget mLastMatchConstraintWidget;
    /**
     * Starts null, because nothing in this class creates the list.
     */
    public ArrayList<ConstraintWidget> mWeightedMatchConstraintsWidgets;
    public int mWidgetsCount;
    public int mVisibleWidgets;
    public int mWidgetsMatchCount;
    public int mTotalSize;
    public int mTotalMargins;
    public float mTotalWeight;
    public boolean mHasUndefinedWeights;
    public boolean mHasDefinedWeights;
    public boolean mHasComplexMatchWeights;

    public ChainHead(ConstraintWidget first, int orientation, boolean isRtl) {
        mFirst = first;
        mOrientation = orientation;
        mIsRtl = isRtl;
    }
}
