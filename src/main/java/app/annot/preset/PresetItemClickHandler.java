/*
 * Handles a click on the selected preset in the style panel by opening the editor that fits the
 * toolbar button type. It reads the selected preset and its slot index from the view model's
 * current PresetMenu. Stamps reopen the rubber-stamp picker, and signatures load saved signatures
 * first. Count measurements with custom options open a count dialog, other count measurements a
 * single-style dialog. All remaining types use the presenter's generic style dialog. Each branch
 * passes the menu's style key, and most also pass the slot index, so the edited style can be
 * written back to the right preset.
 */
package app.annot.preset;

import android.os.Bundle;
import android.util.Pair;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.soldebex.pdf.tools.RubberStampCreate;
import com.soldebex.pdf.tools.ToolManager;
import com.soldebex.pdf.widget.preset.signature.SignaturePresetComponent;
import com.soldebex.pdf.widget.toolbar.builder.ToolbarButtonType;

import java.util.ArrayList;
import java.util.List;

import documents.AnnotStyle;
import dialogs.AnnotStyleDialogFragment;
import dialogs.CountMeasurementDialogFragment;
import presets.PresetEntry;
import presets.PresetMenu;
import styleview.AnnotStyleTabletView;
import styleview.AnnotStyleView2;
import callbacks.JsonConverter;

public class PresetItemClickHandler implements AnnotStyleView2.ItemClickListener {

    public final AnnotStylePresenter owner;

    public final FragmentManager fragmentManager;

    public PresetItemClickHandler(AnnotStylePresenter owner, FragmentManager fragmentManager) {
        this.owner = owner;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onItemClick() {
        PresetMenu presetMenu = owner.viewModel.getCurrentState();
        // No menu or no selection makes the click a no-op. The pair's first value is the preset
        // and its second is the slot index.
        Pair<PresetEntry, Integer> selected = presetMenu != null ? presetMenu.getSelectedPair() : null;
        if (selected != null) {
            PresetEntry preset = selected.first;
            int selectedIndex = selected.second;
            ToolManager toolManager = owner.toolManagerHolder.getToolManager();
            // A missing tool manager, preset or fragment manager, or an empty style list, ends the
            // handler without showing anything.
            if (toolManager != null && preset != null && fragmentManager != null) {
                ArrayList<AnnotStyle> annotStyles = preset.styles;
                if (annotStyles != null && !annotStyles.isEmpty()) {
                    String styleKey = presetMenu.getStyleKey();
                    // Each branch compares the menu's int button type with ToolbarButtonType
                    // values. Any type not matched falls through to the generic dialog at the end.
                    if (presetMenu.getButtonType() == ToolbarButtonType.STAMP.getValue()) {
                        ToolManager tm = owner.toolManagerHolder.getToolManager();
                        if (tm != null) {
                            ToolManager.Tool tool = owner.toolManagerHolder.getCurrentTool();
                            // The stamp dialog opens only if the current tool is already a
                            // RubberStampCreate; otherwise the click does nothing. Both callbacks
                            // carry the tool manager, style key and slot index for the result or
                            // the cancel.
                            if (tool instanceof RubberStampCreate) {
                                RubberStampCreate rubberStampCreate = (RubberStampCreate) tool;
                                rubberStampCreate.showRubberStampDialogFragment(
                                        new StampSelectedCallback(owner, tm, styleKey, selectedIndex),
                                        new StampCancelCallback(owner, tm, styleKey, selectedIndex));
                            }
                        }
                    } else if (presetMenu.getButtonType() == ToolbarButtonType.SIGNATURE.getValue()) {
                        // Saved signatures are loaded asynchronously against the style view's
                        // lifecycle. The decision runs inside accept and reads the source's
                        // savedSignatures value, not the callback's result.
                        owner.presetDataSource.load(owner.annotStyleView.getLifecycleOwner(), new JsonConverter() {
                            @Override
                            public void accept(Object result) {
                                com.soldebex.pdf.widget.preset.signature.SavedSignatureSource dataSource = owner.presetDataSource;
                                boolean hasSignatures = dataSource.savedSignatures.getValue() != null && !dataSource.savedSignatures.getValue().isEmpty();
                                // The picker is shown, with true as its last argument, when there
                                // are no saved signatures or when the tool manager is set not to
                                // show them. For example, a null or empty list always leads to the
                                // picker.
                                if (!hasSignatures || !toolManager.isShowSavedSignature()) {
                                    AnnotStylePresenter.showSignaturePicker(owner, styleKey, selectedIndex, true);
                                } else {
                                    // The tablet view passes its container to the helper; other
                                    // views pass null.
                                    if (owner.annotStyleView instanceof AnnotStyleTabletView) {
                                        owner.presetSignatureHelper.B1(owner.annotStyleView.container);
                                    } else {
                                        owner.presetSignatureHelper.B1(null);
                                    }
                                    SignaturePresetComponent component = owner.presetComponent;
                                    com.soldebex.pdf.widget.preset.signature.SavedSignatureSource componentSource = component.source;
                                    LifecycleOwner componentLifecycle = component.lifecycleOwner;
                                    com.soldebex.pdf.widget.preset.signature.SavedSignaturesObserver signatureObserver =
                                            new com.soldebex.pdf.widget.preset.signature.SavedSignaturesObserver(component);
                                    // LiveData delivers saved-signature updates to this observer
                                    // only while the component's lifecycle is active. This call
                                    // adds a new observer on every click that reaches this branch.
                                    componentSource.savedSignatures.observe(componentLifecycle, signatureObserver);
                                    com.soldebex.pdf.widget.preset.signature.SignaturePresetChoiceDialog presetView =
                                            (com.soldebex.pdf.widget.preset.signature.SignaturePresetChoiceDialog) component.dialog;
                                    presetView.z1(presetView.y0);
                                }
                            }
                        });
                    } else if (presetMenu.getButtonType() == ToolbarButtonType.COUNT_MEASUREMENT.getValue()) {
                        // The check uses the view model's current styles, but the dialog below is
                        // given the preset's own first style.
                        List<AnnotStyle> presetStyleList = owner.viewModel.getCurrentStyles();
                        boolean showCountDlg = false;
                        if (presetStyleList != null && !presetStyleList.isEmpty()) {
                            AnnotStyle ann_style = presetStyleList.get(0);
                            // count measurement style with custom options
                            if (ann_style.annotType == 1034 && ann_style.isCustom() && !ann_style.options.isEmpty()) {
                                showCountDlg = true;
                            }
                        }
                        if (showCountDlg) {
                            CountMeasurementDialogFragment countMeasurementDialogFragment = new CountMeasurementDialogFragment();
                            countMeasurementDialogFragment.styleKey = styleKey;
                            countMeasurementDialogFragment.selectedStyle = annotStyles.get(0);
                            countMeasurementDialogFragment.options = countMeasurementDialogFragment.selectedStyle.options; // preset options
                            countMeasurementDialogFragment.toolManagerHolder = owner.toolManagerHolder;
                            countMeasurementDialogFragment.viewModel = owner.viewModel;
                            countMeasurementDialogFragment.setStyle(1, toolManager.getTheme());
                            countMeasurementDialogFragment.show(fragmentManager, CountMeasurementDialogFragment.TAG);
                        } else {
                            ToolManager tm = owner.toolManagerHolder.getToolManager();
                            if (tm != null && !annotStyles.isEmpty()) {
                                // Only the first preset style goes into the arguments, as a
                                // serialized string under "annotStyle". The view model, key and
                                // holder are set directly as fields on the fragment.
                                Bundle bundle = new Bundle();
                                bundle.putString("annotStyle", annotStyles.get(0).serialize());
                                AnnotStyleDialogFragment annotStyleDialogFragment = new AnnotStyleDialogFragment();
                                annotStyleDialogFragment.setArguments(bundle);
                                annotStyleDialogFragment.annotStyleProperties = tm.getAnnotStyleProperties();
                                annotStyleDialogFragment.viewModel = owner.viewModel;
                                annotStyleDialogFragment.styleKey = styleKey;
                                annotStyleDialogFragment.toolManagerHolder = owner.toolManagerHolder;
                                annotStyleDialogFragment.show(fragmentManager, AnnotStyleDialogFragment.TAG);
                            }
                        }
                    } else {
                        // The full style list and slot index go to the generic dialog, so types
                        // with several styles per preset are covered.
                        AnnotStylePresenter.showAnnotStyleDialog(owner, annotStyles, fragmentManager, styleKey, selectedIndex);
                    }
                }
            }
        }
    }
}
