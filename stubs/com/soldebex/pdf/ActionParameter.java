// Stand-in for the PDF engine's action parameter (the engine's library can't be had): an action to carry out.
package com.soldebex.pdf;

public class ActionParameter {
    public final Action action;
    public final long handle;

    public ActionParameter(Action action) {
        this.action = action;
        this.handle = action.handle;
    }
}
