package presets;

import android.util.Pair;

import stylestate.AnnotStyleState;
import toolbar.ToolbarButtonItem;

/** The preset bar built for a toolbar button; its slots are {@link PresetEntry} items. */
public class PresetMenu extends AnnotStyleState {
    public boolean showAdvancedControls;

    public PresetMenu(ToolbarButtonItem toolbarItem) {
        super(toolbarItem);
    }

    /** The chosen slot and its index, or null when none is chosen. */
    public Pair<PresetEntry, Integer> getSelectedPair() {
        // The first selected slot is returned. The cast requires every group to be a PresetEntry.
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).selected) {
                return new Pair<>((PresetEntry) groups.get(i), i);
            }
        }
        return null;
    }
}
