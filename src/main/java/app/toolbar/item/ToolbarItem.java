/*
 * Holds one toolbar button: its id, type, label, icon and position. It is always reported as not a
 * spacer.
 */
package app.toolbar.item;

import android.graphics.drawable.Drawable;

import com.soldebex.pdf.widget.toolbar.builder.ToolbarButtonType;

public class ToolbarItem implements ToolbarEntry {

    public int buttonId;
    public ToolbarButtonType buttonType;
    public String label;
    public Drawable icon;
    public int position;

    public ToolbarItem(int buttonId, ToolbarButtonType buttonType, String label, Drawable icon) {
        this.buttonId = buttonId;
        this.buttonType = buttonType;
        this.label = label;
        this.icon = icon;
    }

    /**
     * This constructor leaves buttonType and icon null and is the only one that sets position. The
     * others leave position at 0.
     */
    public ToolbarItem(int buttonId, String label, int position) {
        this.buttonId = buttonId;
        this.label = label;
        this.position = position;
    }

    public ToolbarItem(int buttonId, String label, Drawable icon) {
        this.buttonId = buttonId;
        this.label = label;
        this.icon = icon;
    }

    @Override
    public boolean isSpacer() {
        return false;
    }
}
