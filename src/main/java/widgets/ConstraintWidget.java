package widgets;

// A widget laid out by constraints. Anchors 0 and 1 are its left and right edges, 2 and 3 its top
// and bottom. Dimension behaviours: 1 fixed, 2 wrap content, 3 match constraints.
public class ConstraintWidget {
    /**
     * The order is fixed by the class comment: 0 left, 1 right, 2 top, 3 bottom.
     */
    public final ConstraintAnchor[] mListAnchors = {new ConstraintAnchor(this), new ConstraintAnchor(this),
            new ConstraintAnchor(this), new ConstraintAnchor(this)};
    /**
     * Indexed by orientation; both start as 1, fixed.
     */
    public int[] mListDimensionBehaviors = {1, 1};
    public int[] mResolvedMatchConstraintDefault = {0, 0};
    public float[] mWeight = {-1f, -1f};
    public ConstraintWidget[] mNextChainWidget = new ConstraintWidget[2];
    public ConstraintWidget[] mListNextMatchConstraintsWidget = new ConstraintWidget[2];
    public boolean[] mIsInBarrier = new boolean[2];
    public int mVisibility;
    public int mWidth;
    public int mHeight;
    public int mHorizontalChainStyle;
    public int mVerticalChainStyle;
    public float mHorizontalBiasPercent = 0.5f;
    public float mVerticalBiasPercent = 0.5f;

    /**
     * Only orientation 0 or 1 is valid; any other throws an index exception.
     */
    public int getDimensionBehaviour(int orientation) {
        return mListDimensionBehaviors[orientation];
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
