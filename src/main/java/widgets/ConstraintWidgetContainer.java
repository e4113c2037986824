package widgets;

// A widget holding others, with the heads of its horizontal and vertical chains.
public class ConstraintWidgetContainer extends ConstraintWidget {
    /**
     * Room for four heads; only the first mHorizontalChainsSize slots are counted, and the same
     * holds for the vertical array.
     */
    public ChainHead[] mHorizontalChainsArray = new ChainHead[4];
    public int mHorizontalChainsSize;
    public ChainHead[] mVerticalChainsArray = new ChainHead[4];
    public int mVerticalChainsSize;
}
