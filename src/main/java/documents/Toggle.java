package documents;

/** Whether the chosen tool is switched on. */
public class Toggle {
    /**
     * Fixed at construction, so a change of state needs a new object.
     */
    public final boolean checked;

    public Toggle(boolean checked) {
        this.checked = checked;
    }
}
