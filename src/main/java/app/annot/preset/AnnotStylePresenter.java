/*
 * Connects the annotation style bar view to its view model and the PDF tool manager, turning state
 * changes into view updates, dialogs and tool setup. Clicks on a style group change the shared
 * AnnotStyleState in place (selection and mode) and call notifyChanged, which feeds the stateData
 * observer. That observer then does one of three things: applies the selected group's styles to
 * the current tool, opens the style dialog when mode is 1, or, in preset mode, loads a preview in
 * the background that returns through presetPreviewData. Opening the dialog sets mode 2, under
 * which the observer only refreshes the selected group's styles. applyDialogStyles stores the
 * dialog's styles in preferences, pushes them to the tool and sets mode 3. Signature presets go
 * through presetSignatureHelper, whose choice listener opens the signature picker.
 */
package app.annot.preset;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.soldebex.pdf.tools.AnnotEditRectGroup;
import com.soldebex.pdf.tools.R;
import com.soldebex.pdf.tools.Signature;
import com.soldebex.pdf.tools.SmartPenInk;
import com.soldebex.pdf.tools.SmartPenMarkup;
import com.soldebex.pdf.tools.Tool;
import com.soldebex.pdf.tools.ToolManager;
import com.soldebex.pdf.widget.preset.signature.SignaturePresetComponent;
import com.soldebex.pdf.widget.toolbar.builder.ToolbarButtonType;

import asyncops.CallableDeferred;
import documents.AnnotStyle;
import events.AnnotEvents;
import app.pdfview.AnnotStyleHelper;
import app.pdfview.SignatureLoader;
import prefs.DefaultPrefs;
import schedulers.Workers;
import sigpicker.SignaturePicker;
import stylestate.AnnotStyleState;
import stylestate.PresetPreview;
import stylestate.StyleGroup;
import styleview.AnnotStyleView2;
import styleview.ExtendedAnnotStyleView;
import styleview.SlideInListener;
import styleview.StyleItemView;
import toolstate.ToolManagerHolder;
import uithread.UiScheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;

public class AnnotStylePresenter {
    /**
     * Holds stateData and presetPreviewData, which drive the two observers; the click handler and
     * the dialog code change its state and notify it.
     */
    public final AnnotViewModel viewModel;
    /**
     * Supplies the ToolManager and the current tool; every method here that calls getToolManager
     * checks the result for null before using it.
     */
    public final ToolManagerHolder toolManagerHolder;
    public final AnnotStyleView2 annotStyleView;
    public final com.soldebex.pdf.widget.preset.signature.SavedSignatureSource presetDataSource;
    /**
     * Read once from AnnotStyleHelper at construction; it is handed to a replacement tool when the
     * observer swaps out an edit tool that has no annotation selected.
     */
    public final boolean sameNextToolMode;
    public final HashSet<ToolbarButtonType> toolbarButtons;
    /**
     * Built in the constructor from the fragment manager; its choiceListener is the route from the
     * preset dialog to the signature picker.
     */
    public com.soldebex.pdf.widget.preset.signature.SignaturePresetChoiceDialog presetSignatureHelper;
    /**
     * Its dialog is closed by the state observer whenever the state becomes invisible.
     */
    public final SignaturePresetComponent presetComponent;

    public AnnotStylePresenter(
            LifecycleOwner lifecycleOwner,
            FragmentManager fragmentManager,
            AnnotViewModel viewModel,
            ToolManagerHolder toolManagerHolder,
            com.soldebex.pdf.widget.preset.signature.SavedSignatureSource presetDataSource,
            AnnotStyleView2 annotStyleView,
            HashSet<ToolbarButtonType> toolbarButtons
    ) {
        // Taken from the style view and reused by the observers and helper objects built below,
        // including the preset event calls.
        Context context = annotStyleView.getViewContext();
        presetSignatureHelper = new com.soldebex.pdf.widget.preset.signature.SignaturePresetChoiceDialog(fragmentManager);
        presetComponent = new SignaturePresetComponent(
                presetSignatureHelper,
                presetDataSource,
                presetSignatureHelper,
                context);
        // On a choice, the picker opens for the current state's style key at index 0: create mode
        // if createNew is true, saved mode otherwise. With no current state nothing happens.
        presetSignatureHelper.choiceListener = new com.soldebex.pdf.widget.preset.signature.SignaturePresetChoiceDialog.ChoiceListener() {
            @Override
            public void onChoice(boolean createNew) {
                if (AnnotStylePresenter.this.viewModel.getCurrentState() != null) {
                    String styleKey = AnnotStylePresenter.this.viewModel.getCurrentState().getStyleKey();
                    showSignaturePicker(AnnotStylePresenter.this, styleKey, 0, createNew);
                }
            }
        };
        sameNextToolMode = AnnotStyleHelper.isForceSameNextToolMode(context);
        this.annotStyleView = annotStyleView;
        this.viewModel = viewModel;
        this.toolManagerHolder = toolManagerHolder;
        this.toolbarButtons = toolbarButtons;
        this.presetDataSource = presetDataSource;

        // Tool changes reach PresetMenuObserver, which is built with this presenter and the
        // context.
        PresetMenuObserver presetMenuObserver = new PresetMenuObserver(this, context);
        toolManagerHolder.toolChanges.observe(lifecycleOwner, presetMenuObserver);

        // PanToolRestorer listens to the style view's tool events and is given the holder and
        // context.
        PanToolRestorer panToolRestorer = new PanToolRestorer(this, toolManagerHolder, context);
        annotStyleView.toolListeners.add(panToolRestorer);

        // Clicks on preset items go to PresetItemClickHandler, which also receives the fragment
        // manager.
        PresetItemClickHandler presetItemClickHandler = new PresetItemClickHandler(this, fragmentManager);
        annotStyleView.presetClickListeners.add(presetItemClickHandler);

        // Updates posted to stateData arrive here. Mode 2 takes a short path that only refreshes
        // styles. Any other mode runs the full panel update and then applies, opens or loads the
        // selected group or preset.
        final Observer<AnnotStyleState> annotStyleObserver = new Observer<AnnotStyleState>() {
            @Override
            public void onChanged(AnnotStyleState styleViewState) {
                // mode 2: the style dialog is showing
                if (styleViewState.mode == 2) {
                    AnnotStyleView2 list = AnnotStylePresenter.this.annotStyleView;
                    Objects.requireNonNull(list);
                    // A hidden state in mode 2 leaves the open dialog's panel untouched.
                    if (!styleViewState.visible) {
                        return;
                    }
                    // refresh the styles of the selected group
                    for (int j = 0; j < styleViewState.getGroupCount(); ++j) {
                        StyleGroup b = styleViewState.getGroup(j);
                        ArrayList<AnnotStyle> annotStyles;
                        if (b.selected) {
                            StyleItemView view = list.itemViews.get(j);
                            annotStyles = b.styles;
                            if (annotStyles != null && !annotStyles.isEmpty()) {
                                view.setAnnotStyles(annotStyles);
                            }
                            break;
                        }
                    }
                } else {
                    final AnnotStyleView2 annotStyleView = AnnotStylePresenter.this.annotStyleView;
                    Objects.requireNonNull(annotStyleView);
                    if (styleViewState.visible) {
                        // Cancelling first stops any running slide. The slide-in runs only when
                        // the panel is INVISIBLE, so a panel that is already visible is not
                        // animated again, and SlideInListener handles the end of the slide.
                        annotStyleView.panel.animate().cancel();
                        if (annotStyleView.panel.getVisibility() == View.INVISIBLE) {
                            annotStyleView.panel.animate().translationY(0)
                                    .setDuration(100)
                                    .setInterpolator(new DecelerateInterpolator())
                                    .setListener(new SlideInListener(annotStyleView));
                        }

                        for (int i = 0; i < styleViewState.getGroupCount(); ++i) {
                            StyleGroup leftPanelItem = styleViewState.getGroup(i);
                            ArrayList<AnnotStyle> annotStyles;

                            // update icon and styles, hide the item if any style is disabled,
                            // and expand or collapse it
                            StyleItemView itemView = annotStyleView.itemViews.get(i);
                            annotStyles = leftPanelItem.styles;
                            if (annotStyles != null && !annotStyles.isEmpty()) {
                                // Every group gets the same icon, the one from the state's
                                // toolbarItem.
                                itemView.setIcon(itemView.getResources().getDrawable(styleViewState.toolbarItem.iconRes));
                                itemView.setAnnotStyles(annotStyles);

                                // Example: styles [enabled, disabled] set visible to false and
                                // make the item INVISIBLE. Unlike GONE, that keeps the item's
                                // space in the layout.
                                boolean visible = true;
                                Iterator<AnnotStyle> iterator = annotStyles.iterator();
                                while (iterator.hasNext()) {
                                    AnnotStyle next = iterator.next();
                                    if (!next.enabled) {
                                        visible = false;
                                        break;
                                    }
                                }

                                if (visible) {
                                    itemView.setVisibility(View.VISIBLE);
                                } else {
                                    itemView.setVisibility(View.INVISIBLE);
                                }

                                if (leftPanelItem.selected) {
                                    itemView.expand();
                                } else {
                                    itemView.collapse();
                                }
                                // Mode 1 is the step that opens the dialog, so every item's
                                // chevron points up; in modes 0 and 3 they all point down.
                                if (styleViewState.mode == 1) {
                                    itemView.chevron.setImageResource(R.drawable.ic_chevron_up);
                                } else {
                                    itemView.chevron.setImageResource(R.drawable.ic_chevron_down);
                                }
                            }
                        }
                    } else {
                        annotStyleView.dismiss(true);
                    }
                    // The style key is read once here and passed to the dialog below.
                    String key = styleViewState.getStyleKey();

                    if (styleViewState.visible) {
                        // Count mode is on only for count measurement. Signature mode is changed
                        // only for stamp (off) and signature (on), so other button types keep
                        // whatever signature mode was set before.
                        if (styleViewState.presetMode) {
                            AnnotStylePresenter.this.annotStyleView.showPresetView(true);
                            AnnotStylePresenter.this.annotStyleView.presetView.setCountMode(
                                    styleViewState.getButtonType() == ToolbarButtonType.COUNT_MEASUREMENT.getValue());
                            if (styleViewState.getButtonType() == ToolbarButtonType.STAMP.getValue()) {
                                AnnotStylePresenter.this.annotStyleView.presetView.setSignatureMode(false);
                            } else if (styleViewState.getButtonType() == ToolbarButtonType.SIGNATURE.getValue()) {
                                AnnotStylePresenter.this.annotStyleView.presetView.setSignatureMode(true);
                            }
                        } else {
                            AnnotStylePresenter.this.annotStyleView.showPresetView(false);
                        }
                    } else {
                        // A hidden state also closes any open signature preset dialog.
                        AnnotStylePresenter.this.presetComponent.dismissDialog();
                    }

                    if (!styleViewState.presetMode) {
                        // Only the first selected group is used. The preset event fires with its
                        // index even when that group's styles are null.
                        for (int i = 0; i < styleViewState.getGroupCount(); ++i) {
                            boolean thisLineExpanded = styleViewState.isGroupSelected(i);
                            if (thisLineExpanded) {
                                AnnotEvents.getInstance().onPresetSelected(context, styleViewState.getButtonType(), styleViewState.getStyleKey(), i);
                                ArrayList<AnnotStyle> annotStyles = styleViewState.getGroup(i).styles;

                                if (annotStyles != null) {
                                    // Mode 1 opens the dialog for this group; modes 0 and 3 apply
                                    // the styles directly to the current tool.
                                    if (styleViewState.mode == 1) {
                                        // show dialog
                                        showAnnotStyleDialog(AnnotStylePresenter.this, annotStyles, fragmentManager, key, i);
                                    } else {
                                        // apply the styles to the current tool
                                        ToolManager toolManager = AnnotStylePresenter.this.toolManagerHolder.getToolManager();
                                        // Without a tool manager there is nothing to apply to, so
                                        // the observer stops here.
                                        if (toolManager == null) {
                                            return;
                                        }
                                        Tool tool = (Tool) AnnotStylePresenter.this.toolManagerHolder.getCurrentTool();
                                        if (tool != null) {
                                            // Edit-annotation tools, except AnnotEditRectGroup,
                                            // are not the target for styles; the styles go to a
                                            // tool of their default mode instead.
                                            if (tool.isEditAnnotTool() && !(tool instanceof AnnotEditRectGroup)) {
                                                boolean hasAnnotSelected = tool.hasAnnotSelected();
                                                ToolManager.ToolModeBase currentDefaultToolMode = tool.getCurrentDefaultToolMode();
                                                if (!hasAnnotSelected) {
                                                    // With no annotation selected, a new tool of the
                                                    // default mode replaces the edit tool and is given
                                                    // sameNextToolMode.
                                                    tool = (Tool) toolManager.createTool(currentDefaultToolMode, null);
                                                    toolManager.setTool(tool);
                                                    tool.setForceSameNextToolMode(sameNextToolMode);
                                                } else {
                                                    // With an annotation selected, the edit tool stays
                                                    // installed here: the created tool receives the
                                                    // styles but is not passed to setTool.
                                                    tool = toolManager.safeCreateTool(currentDefaultToolMode);
                                                }
                                            }

                                            tool.setupAnnotStyles(annotStyles);
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    } else {
                        // stamp, signature or count measurement presets
                        AnnotEvents.getInstance().onPresetSelected(context, styleViewState.getButtonType(), styleViewState.getStyleKey(), 0);
                        ArrayList<AnnotStyle> annotStyles = styleViewState.getGroup(0).styles;
                        if (annotStyles == null || annotStyles.isEmpty()) {
                            return;
                        }
                        // The first style's presetKey names the stored preset. If it is null, an
                        // empty PresetPreview is posted and nothing is loaded.
                        String preferenceKey = annotStyles.get(0).presetKey;
                        AnnotViewModel viewModel = AnnotStylePresenter.this.viewModel;
                        int buttonType = styleViewState.getButtonType();
                        Objects.requireNonNull(viewModel);
                        if (preferenceKey == null) {
                            viewModel.presetPreviewData.setValue(new PresetPreview());
                        } else {
                            // Each loader runs on Workers.background, and its result is delivered
                            // on UiScheduler to the matching consumer or error consumer. The
                            // subscription is kept in viewModel.disposables. Button types other
                            // than stamp, signature and count load nothing.
                            if (ToolbarButtonType.STAMP.getValue() == buttonType) {
                                viewModel.disposables.add(
                                        new CallableDeferred<>(new StampPresetLoader(viewModel, preferenceKey))
                                                .runOn(Workers.background).deliverOn(UiScheduler.get())
                                                .subscribe(new StampPresetConsumer(viewModel), new StampPresetErrorConsumer(viewModel))
                                );
                            } else if (ToolbarButtonType.SIGNATURE.getValue() == buttonType) {
                                viewModel.disposables.add(
                                        new CallableDeferred<>(
                                                new SignatureLoader(viewModel.context.getApplicationContext(), preferenceKey))
                                                .runOn(Workers.background).deliverOn(UiScheduler.get())
                                                .subscribe(new SignaturePresetConsumer(viewModel), new SignaturePresetErrorConsumer(viewModel))
                                );
                            } else if (ToolbarButtonType.COUNT_MEASUREMENT.getValue() == buttonType) {
                                viewModel.disposables.add(
                                        new CallableDeferred<>(new CountPresetLoader(viewModel, preferenceKey))
                                                .runOn(Workers.background).deliverOn(UiScheduler.get())
                                                .subscribe(new CountPresetConsumer(viewModel), new CountPresetErrorConsumer(viewModel))
                                );
                            }
                        }
                    }
                }
            }
        };
        viewModel.stateData.observe(lifecycleOwner, annotStyleObserver);

        // Renders the first field that is set, in order: file, then a nonzero emptyState, then
        // style with its option, and otherwise the bitmap. For example, a preview holding both a
        // file and a bitmap shows the file. A null preview is ignored.
        final Observer<PresetPreview> presetPreviewObserver = new Observer<PresetPreview>() {
            @Override
            public void onChanged(PresetPreview preview) {
                if (preview != null) {
                    AnnotStyleView2 styleView = AnnotStylePresenter.this.annotStyleView;
                    Objects.requireNonNull(styleView);
                    File file = preview.file;
                    if (file != null) {
                        styleView.presetView.setPresetFile(file);
                    } else {
                        int emptyState = preview.emptyState;
                        if (emptyState != 0) {
                            styleView.presetView.setEmptyState(emptyState);
                        } else {
                            AnnotStyle style = preview.style;
                            if (style != null) {
                                styleView.presetView.showPresetStyle(style, preview.option);
                            } else {
                                styleView.presetView.setPresetBitmap(preview.bitmap);
                            }
                        }
                    }
                }
            }
        };
        viewModel.presetPreviewData.observe(lifecycleOwner, presetPreviewObserver);

        // Changes the current state object in place rather than posting a new one, then calls
        // notifyChanged to run the state observer again. Example: with groups [A selected, B],
        // clicking B sets mode 0 and moves the selection to B, and the observer applies B's styles
        // to the tool. Clicking A instead sets mode 1, and the observer opens A's dialog.
        AnnotStyleView2.ItemClickListener itemClickListener = new AnnotStyleView2.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                AnnotStyleState state = AnnotStylePresenter.this.viewModel.stateData.getValue();
                if (state != null) {
                    // clicking the selected group opens its dialog, any other group becomes the selected one
                    if (state.groups.get(position).selected) {
                        state.mode = 1;
                    } else {
                        // Every group is cleared before the clicked one is selected, so at most
                        // one group ends up selected.
                        state.mode = 0;
                        Iterator<StyleGroup> iterator = state.groups.iterator();
                        while (iterator.hasNext()) {
                            iterator.next().selected = false;
                        }
                        state.groups.get(position).selected = true;
                    }
                    state.notifyChanged();
                }
            }
        };
        annotStyleView.itemClickListeners.add(itemClickListener);
    }

    public static void savePreset(AnnotStylePresenter presenter, Context context, int buttonType, String styleKey,
            String value, int index) {
        // Passes the values unchanged to the view model.
        presenter.viewModel.updatePreset(context, buttonType, styleKey, value, index);
    }

    /**
     * Does nothing unless a tool manager exists and the current tool is a Signature. The picked
     * and dismissed listeners both carry the style key and index, so the result is tied back to
     * this preset slot.
     */
    public static void showSignaturePicker(AnnotStylePresenter presenter, String styleKey, int index, boolean createNew) {
        ToolManager toolManager = presenter.toolManagerHolder.getToolManager();
        if (toolManager != null) {
            ToolManager.Tool tool = presenter.toolManagerHolder.getCurrentTool();
            if (tool instanceof Signature) {
                ((Signature) tool).showSignaturePickerDialog(
                        new SignaturePickedListener(presenter, toolManager, styleKey, index, tool),
                        new SignaturePickerDismissListener(presenter, toolManager, styleKey, index),
                        createNew ? SignaturePicker.Mode.MODE_CREATE : SignaturePicker.Mode.MODE_SAVED);
            }
        }
    }

    public static void showAnnotStyleDialog(AnnotStylePresenter presenter, ArrayList annotStyles, FragmentManager fragmentManager,
            String styleKey, int index) {
        ToolManager toolManager = presenter.toolManagerHolder.getToolManager();
        // An empty list opens nothing, because the first style seeds the builder below; state.mode
        // is left unchanged.
        if (toolManager != null && !annotStyles.isEmpty()) {
            Context context = toolManager.getPDFViewCtrl().getContext();
            if (context != null) {
                String[] tabTitles = null;
                Tool tool = (Tool) presenter.toolManagerHolder.getCurrentTool();
                boolean isSmartPenInk = tool instanceof SmartPenInk;
                int tabIndex;
                // Smart pen ink and markup tools get two tab titles and a stored tab index; every
                // other tool opens on tab 0 with no titles.
                if (!isSmartPenInk && !(tool instanceof SmartPenMarkup)) {
                    tabIndex = 0;
                } else {
                    Context viewContext = toolManager.getPDFViewCtrl().getContext();
                    String helperTag = AnnotStyleHelper.TAG;
                    // Example: index 2 with styleKey "abc" gives
                    // "pref_preset_annot_style_tab_index_1030_2_abc"; a null or empty styleKey
                    // drops the "_abc" part.
                    String baseKey = "pref_preset_annot_style_tab_index_" + 1030 + "_" + index;
                    String prefKey = styleKey != null && !styleKey.isEmpty() ? baseKey + "_" + styleKey : baseKey;
                    // Defaults to 0 when nothing is stored. applyDialogStyles writes the same key,
                    // so the dialog reopens on the tab last used.
                    tabIndex = DefaultPrefs.of(viewContext.getApplicationContext()).getInt(prefKey, 0);
                    tabTitles = new String[]{context.getResources().getString(R.string.annot_ink),
                            context.getResources().getString(R.string.annot_text_markup)};
                }
                // The first style seeds the builder. The keys set next carry the preset flag, the
                // tab index and the tab titles computed above.
                com.soldebex.pdf.controls.AnnotStyleDialog.Builder builder =
                        new com.soldebex.pdf.controls.AnnotStyleDialog.Builder((AnnotStyle) annotStyles.get(0));
                builder.a.putBoolean("show_preset", false);
                builder.i(toolManager.getFreeTextFonts());
                builder.e(toolManager.getFreeTextFontsFromAssets());
                builder.f(toolManager.getFreeTextFontsFromStorage());
                builder.a.putInt("initialTabIndex", tabIndex);
                if (tabTitles != null) {
                    builder.a.putStringArray("tabTitles", tabTitles);
                }
                AnnotStyleView2 styleView = presenter.annotStyleView;
                if (styleView instanceof ExtendedAnnotStyleView) {
                    builder.d(styleView.anchor);
                }
                // Styles after the first are copied, and the copy has its first entry removed, so
                // the caller's list is not changed. Example: three styles give two serialized
                // strings under "extraAnnotStyle".
                if (annotStyles.size() > 1) {
                    ArrayList extraStyles = new ArrayList<>(annotStyles);
                    extraStyles.remove(0);
                    if (!extraStyles.isEmpty()) {
                        ArrayList<String> serializedStyles = new ArrayList<>(extraStyles.size());
                        for (AnnotStyle style : (ArrayList<AnnotStyle>) extraStyles) {
                            serializedStyles.add(style.serialize());
                        }
                        builder.a.putStringArrayList("extraAnnotStyle", serializedStyles);
                    }
                    // A smart pen tool with more than one style also gets a fixed list of four
                    // integers under "more_tools" and "more_tools_tab_index" set to 1. A smart pen
                    // tool with a single style gets neither.
                    if (isSmartPenInk || tool instanceof SmartPenMarkup) {
                        ArrayList<Integer> moreTools = new ArrayList<>();
                        moreTools.add(8);
                        moreTools.add(9);
                        moreTools.add(10);
                        moreTools.add(11);
                        builder.a.putIntegerArrayList("more_tools", moreTools);
                        builder.a.putInt("more_tools_tab_index", 1);
                    }
                }
                com.soldebex.pdf.controls.AnnotStyleDialog dialog = builder.build();
                dialog.L1(toolManager.isShowRichContentOption());
                dialog.Q0 = !toolManager.isAutoResizeFreeText();
                dialog.K1(true);
                dialog.J1(toolManager.getAnnotStyleProperties());
                // The dismiss, style and more-tools listeners are built from the presenter, this
                // dialog, index and styleKey, and are set before the dialog is handed the fragment
                // manager.
                dialog.t0 = new StyleDialogDismissListener(presenter, dialog, index, styleKey);
                dialog.annotStyleListener = new AnnotColorChangeListener(presenter, dialog, index);
                dialog.setMoreToolsListener(new PresetSelectionListener(presenter, dialog, index, styleKey));
                dialog.z1(fragmentManager);
                // Mode 2 sends the observer down its short path, so while the dialog is up the
                // panel refreshes styles without reapplying them to the tool or opening another
                // dialog.
                AnnotStyleState state = presenter.viewModel.stateData.getValue();
                if (state != null) {
                    state.mode = 2;
                    state.notifyChanged();
                }
            }
        }
    }

    /**
     * Returns silently when the dialog has no context or there is no current tool; in that case
     * nothing is saved and the state is not changed.
     */
    public void applyDialogStyles(com.soldebex.pdf.controls.AnnotStyleDialog dialog, int index, String styleKey) {
        Context context = dialog.getContext();
        Tool tool = (Tool) toolManagerHolder.getCurrentTool();
        if (context != null && tool != null) {
            ArrayList<AnnotStyle> annotStyles = dialog.D1();
            // Each style is saved under its own annotType together with index and styleKey, so a
            // dialog holding two styles writes two entries.
            for (AnnotStyle style : annotStyles) {
                AnnotStyleHelper.saveAnnotStyle(context, style.annotType, index, styleKey, style.serialize());
            }
            // The tool receives the styles before the state is notified and before the view model
            // is told.
            tool.setupAnnotStyles(annotStyles);
            if (tool instanceof SmartPenInk || tool instanceof SmartPenMarkup) {
                // The tab index is stored under the same key that showAnnotStyleDialog reads for
                // smart pen tools.
                int tabIndex = dialog.E1();
                String helperTag = AnnotStyleHelper.TAG;
                SharedPreferences.Editor editor = DefaultPrefs.of(context.getApplicationContext()).edit();
                // Keyed as it is read: "_" + styleKey is appended only when styleKey is not empty.
                editor.putInt("pref_preset_annot_style_tab_index_" + 1030 + "_" + index + AnnotStyleHelper.keySuffix(styleKey), tabIndex);
                editor.apply();
                // Only when dialog.D1() holds exactly two entries is the second one's annotType
                // stored, under the more_annot_type key; other sizes write nothing here.
                if (dialog.D1().size() == 2) {
                    int annotType = ((AnnotStyle) dialog.D1().get(1)).annotType;
                    SharedPreferences.Editor editor2 = DefaultPrefs.of(context.getApplicationContext()).edit();
                    editor2.putInt("pref_preset_annot_style_more_annot_type_" + 1030 + "_" + index + AnnotStyleHelper.keySuffix(styleKey),
                            annotType);
                    editor2.apply();
                }
            }
            AnnotStyleState state = viewModel.stateData.getValue();
            if (state != null) {
                // Mode 3 is neither 1 nor 2, so the observer takes its full path. It points the
                // chevrons down and applies the selected group's styles from the state to the
                // current tool, and this happens before onStylesChanged receives the new styles
                // and index.
                state.mode = 3;
                state.notifyChanged();
            }
            viewModel.onStylesChanged(annotStyles, index);
        }
    }
}
