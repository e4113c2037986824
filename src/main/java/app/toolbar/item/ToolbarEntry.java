package app.toolbar.item;

/**
 * One entry of a toolbar: a button (ToolbarItem) or a gap (ToolbarSpacer).
 */
public interface ToolbarEntry {

    /**
     * Lets callers tell a gap from a button without a type check.
     */
    boolean isSpacer();

}
