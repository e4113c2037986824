/*
 * Rebuilds the preset menu whenever the active tool changes and publishes it to the view model. It
 * reads the toolbar item from the tool's bundle and chooses basic and advanced control visibility
 * by button type. It then fills four preset slots from saved preferences and marks the stored
 * selection. For an empty style key it instead selects the slot matching the default style, saving
 * that default into slot 0 if none matches. Tools without a toolbar item only hide the existing
 * menu, and only for the pan tool.
 */
package app.annot.preset;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.soldebex.pdf.tools.Tool;
import com.soldebex.pdf.tools.ToolManager;
import com.soldebex.pdf.widget.toolbar.builder.ToolbarButtonType;

import prefs.DefaultPrefs;
import documents.AnnotStyle;
import strings.StringUtils;
import presets.PresetEntry;
import presets.PresetMenu;
import toolstate.ToolManagerHolder;
import toolbar.ToolbarButtonItem;
import styles.AnnotStyleManager;

import java.util.ArrayList;
import java.util.List;

import app.pdfview.AnnotStyleHelper;

public class PresetMenuObserver implements Observer<ToolManagerHolder.ToolChange> {

    public final AnnotStylePresenter owner;

    public final Context context;

    public PresetMenuObserver(AnnotStylePresenter owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onChanged(ToolManagerHolder.ToolChange toolChange) {
        if (context == null || toolChange == null) {
            return;
        }
        Tool tool = toolChange.tool;
        if (tool != null) {
            Bundle args = tool.getBundle();
            // A tool with no bundle, no parcelable "toolbarItem" or the toolmode_disabled flag is
            // treated as having no toolbar item.
            ToolbarButtonItem toolbarItem = args == null ? null : args.getParcelable("toolbarItem");

            boolean isToolModeDisabled = (args != null) && args.getBoolean("toolmode_disabled");
            if (toolbarItem == null || isToolModeDisabled) {
                // Only the pan tool hides the menu, and it does so by changing the current object
                // and calling notifyChanged instead of publishing a new one. Other tools leave the
                // menu as it is.
                if (tool.getToolMode() == ToolManager.ToolMode.PAN) {
                    PresetMenu currentMenu = owner.viewModel.stateData.getValue();
                    if (currentMenu != null) {
                        currentMenu.visible = false;
                        currentMenu.notifyChanged();
                    }
                }
                return;
            }

            int toolbarButtonValue = toolbarItem.buttonType.getValue();

            boolean showStyleControls;
            switch (toolbarItem.buttonType) {
                case INK:
                case INK_ERASER:
                case FREE_TEXT:
                case CALLOUT:
                case SQUIGGLY:
                case STRIKEOUT:
                case UNDERLINE:
                case REPLACE_TEXT:
                case SQUARE:
                case CIRCLE:
                case LINE:
                case ARROW:
                case POLYGON:
                case POLYLINE:
                case STAMP:
                case RULER:
                case ROUND_RECTANGLE:
                case PERIMETER_MEASUREMENT:
                case AREA_MEASUREMENT:
                case CLOUD_MEASUREMENT:
                case SIGNATURE:
                case HIGHLIGHT:
                case SOUND:
                case LINK:
                case COUNT_MEASUREMENT:
                case SMART_PEN:
                    showStyleControls = true;
                    break;
                default:
                    showStyleControls = false;
                    break;
            }

            boolean showAdvancedControls;
            switch (toolbarItem.buttonType) {
                case FREE_TEXT:
                case CALLOUT:
                case REPLACE_TEXT:
                    showAdvancedControls = true;
                    break;
                default:
                    showAdvancedControls = false;
                    break;
            }

            // Button types found in the owner's toolbarButtons collection always hide the style
            // controls, even if listed above.
            if (owner.toolbarButtons != null && owner.toolbarButtons.contains(toolbarItem.buttonType)) {
                showStyleControls = false;
            }

            String styleKey = toolbarItem.getStyleKey();
            PresetMenu presetMenu = new PresetMenu(toolbarItem);

            // fill saved presets
            AnnotStyleManager manager = AnnotStyleManager.getInstance();
            // The saved slot index is keyed by button value and style key, with 0 used when
            // nothing was stored.
            int selectedIndex = DefaultPrefs.of(context.getApplicationContext())
                    .getInt(manager.getSelectedPresetKey(toolbarButtonValue, styleKey), 0);

            int nAttrId = manager.getAttrId(toolbarButtonValue);
            int nDefValId = manager.getDefaultResId(toolbarButtonValue);
            TypedArray attrArray = context.obtainStyledAttributes(new int[]{nAttrId});
            // The theme attribute names a resource array of default styles; if the theme lacks it,
            // the manager's default array id is used. Both TypedArrays are recycled once read,
            // because only the length is needed.
            int nValId = attrArray.getResourceId(0, nDefValId);
            attrArray.recycle();
            TypedArray styles = context.getResources().obtainTypedArray(nValId);
            int defaultMaxCount = styles.length();
            styles.recycle();

            // This caps the number of visible slots at four: a 6-item default array gives 4, and a
            // 3-item array gives 3.
            int maxCount = Math.min(defaultMaxCount, 4);

            List<PresetEntry> presetList = new ArrayList<>();
            // Four entries are always built. Styles in slots at or beyond maxCount stay in the
            // list but are marked invisible, so with maxCount 3 the last slot's styles get visible
            // = false.
            for (int i = 0; i < 4; i++) {
                PresetEntry presetEntry = new PresetEntry();
                if (toolbarButtonValue == ToolbarButtonType.SMART_PEN.getValue()) {
                    // smart pen: load the ink presets, then the annot type stored for this slot
                    presetEntry.populate(context, ToolbarButtonType.INK.getValue(), i, styleKey);
                    // The smart-pen slot key gets the style key appended only when it is
                    // non-empty, and the stored type defaults to 8. The same entry is then
                    // populated a second time with that type.
                    String prefKey = "pref_preset_annot_style_more_annot_type_1030_" + i;
                    if (styleKey != null && !styleKey.isEmpty()) {
                        prefKey = StringUtils.join(prefKey, "_", styleKey);
                    }
                    int selectedAnnotType = DefaultPrefs.of(context.getApplicationContext()).getInt(
                            prefKey, 8);
                    presetEntry.populate(context, selectedAnnotType, i, styleKey);
                } else {
                    presetEntry.populate(context, toolbarButtonValue, i, styleKey);
                }
                // A saved index outside 0 to 3 leaves every slot unselected here.
                if (i == selectedIndex) {
                    presetEntry.selected = true;
                }
                // set visibility
                if (presetEntry.styles != null) {
                    for (AnnotStyle annotStyle : presetEntry.styles) {
                        annotStyle.visible = i < maxCount;
                    }
                }
                presetList.add(presetEntry);
            }
            // With an empty style key, the saved selection is discarded and the selection follows
            // the default style instead. For example, if slot 2's first style equals the default,
            // only slot 2 is selected; if no slot matches, the default is saved to slot 0 and
            // replaces that entry's styles.
            if (styleKey.equals("") && toolbarButtonValue != ToolbarButtonType.SMART_PEN.getValue()) {
                // select the preset matching the default style,
                // otherwise store the default style in the first slot and select it
                AnnotStyle defaultStyle = manager.getDefaultStyle(context, toolbarButtonValue, "");
                for (PresetEntry entry : presetList) {
                    entry.selected = false;
                }
                boolean defaultPresetFound = false;
                for (PresetEntry presetEntry : presetList) {
                    if (defaultStyle.equals(presetEntry.styles.get(0))) {
                        defaultPresetFound = true;
                        presetEntry.selected = true;
                        break;
                    }
                }
                if (!defaultPresetFound) {
                    AnnotStyleHelper.savePreset(context, toolbarButtonValue, 0, styleKey, defaultStyle.serialize());
                    PresetEntry entry = presetList.get(0);
                    entry.selected = true;
                    entry.styles = new ArrayList<>();
                    entry.styles.add(defaultStyle);
                }
            }

            for (PresetEntry entry : presetList) {
                presetMenu.groups.add(entry);
            }
            presetMenu.visible = showStyleControls;
            presetMenu.showAdvancedControls = showAdvancedControls;

            // A new PresetMenu object is published on every handled change, replacing the previous
            // one.
            owner.viewModel.stateData.setValue(presetMenu);
        }
    }
}
