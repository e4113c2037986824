package widgets;

import solver.SolverVariable;

// One edge of a widget, with the solver variable for its position and the anchor it is tied to.
public class ConstraintAnchor {
    public final ConstraintWidget mOwner;
    /**
     * Each anchor gets its own solver variable, made with the anchor.
     */
    public final SolverVariable mSolverVariable = new SolverVariable();
    /**
     * Null until this edge is tied to another anchor.
     */
    public ConstraintAnchor mTarget;
    public int mMargin;

    public ConstraintAnchor(ConstraintWidget owner) {
        mOwner = owner;
    }

    public int getMargin() {
        return mMargin;
    }
}
