package documents;

/** The result of a selection: the id of what was chosen. */
public class SelectionInfo {
    /**
     * Fixed at construction, so a new selection needs a new object.
     */
    public final int id;

    public SelectionInfo(int id) {
        this.id = id;
    }
}
