package app.layers;

import com.soldebex.pdf.ocg.Group;

import java.util.ArrayList;

// One optional-content entry of a PDF: a layer, or a label heading its nested layers.
public class LayerInfo {
    public final Group group;
    public final String title;
    // null for a label, which has no on/off state
    public Boolean checked;
    public final boolean locked;
    public final int level;
    public final LayerInfo parent;
    /**
     * Starts empty and is filled from outside; each child's parent is fixed when the child is made
     * and can't change later.
     */
    public final ArrayList<LayerInfo> children = new ArrayList<>();
    public boolean enabled = true;

    public LayerInfo(Group group, String title, Boolean checked, boolean locked, int level, LayerInfo parent) {
        this.group = group;
        this.title = title;
        this.checked = checked;
        this.locked = locked;
        this.level = level;
        this.parent = parent;
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }
}
