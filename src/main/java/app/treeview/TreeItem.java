package app.treeview;

/**
 * The content of a tree row; its layout id picks the binder that binds the row.
 */
public interface TreeItem {
    /**
     * This must equal the layout id of one binder in the adapter.
     */
    int getLayoutId();
}
