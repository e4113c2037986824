/*
 * Holds a toolbar gap with size, layout and text fields, and always reports itself as a spacer.
 */
package app.toolbar.item;

public class ToolbarSpacer implements ToolbarEntry {

    public int widthDp, heightDp;
    public int gravity, weight;
    public String name, caption, hint;

    public ToolbarSpacer(int widthDp, int heightDp, int weight) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        this.weight = weight;
    }

    /**
     * Height, weight and gravity stay 0 here, and hint is never set by either constructor.
     */
    public ToolbarSpacer(int widthDp, String name, String caption) {
        this.widthDp = widthDp;
        this.name = name;
        this.caption = caption;
    }

    @Override
    public boolean isSpacer() {
        return true;
    }
}
