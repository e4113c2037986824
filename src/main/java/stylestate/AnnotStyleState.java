package stylestate;

import com.soldebex.pdf.widget.toolbar.builder.ToolbarButtonType;

import java.util.ArrayList;
import java.util.List;

import app.observe.ListenerRegistry;
import toolbar.ToolbarButtonItem;

/**
 * The preset bar of one toolbar button: its slots, whether the bar shows, and what the style dialog
 * is doing ({@link #mode}: 0 a slot was chosen, 1 the dialog is to open, 2 it shows, 3 its styles
 * were applied). Stamp, signature and count buttons show a preview ({@link #presetMode}).
 */
public class AnnotStyleState extends ListenerRegistry {
    public final ToolbarButtonItem toolbarItem;
    public final List<StyleGroup> groups = new ArrayList<>();
    public int mode;
    public boolean visible;
    public final boolean presetMode;

    public AnnotStyleState(ToolbarButtonItem toolbarItem) {
        this.toolbarItem = toolbarItem;
        ToolbarButtonType type = toolbarItem.buttonType;
        // Fixed at construction by the button's type.
        presetMode = type == ToolbarButtonType.STAMP || type == ToolbarButtonType.SIGNATURE
                || type == ToolbarButtonType.COUNT_MEASUREMENT;
    }

    public int getGroupCount() {
        return groups.size();
    }

    public StyleGroup getGroup(int index) {
        // The index must be below getGroupCount(), or this throws.
        return groups.get(index);
    }

    public boolean isGroupSelected(int index) {
        return groups.get(index).selected;
    }

    public String getStyleKey() {
        return toolbarItem.getStyleKey();
    }

    public int getButtonType() {
        return toolbarItem.buttonType.getValue();
    }

    /** Tells the observers of this state that it changed. */
    public void notifyChanged() {
        // Changing the public fields notifies no one, so call this after changing them.
        notifyListeners();
    }
}
