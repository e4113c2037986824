package app.annot.preset;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import app.observe.ToolEventLiveData;
import app.pdfview.AnnotStyleHelper;
import asyncops.CallableDeferred;
import documents.AnnotStyle;
import presets.PresetMenu;
import stylestate.PresetPreview;
import stylestate.StyleGroup;

/**
 * The preset bar's state: the bar of the tool in use (each change to it is told again to its
 * observers) and the preview of a stamp, signature or count preset.
 */
public class AnnotViewModel extends AndroidViewModel {
    public final Context context;
    public final ToolEventLiveData<PresetMenu> stateData = new ToolEventLiveData<>();
    public final MutableLiveData<PresetPreview> presetPreviewData = new MutableLiveData<>();
    /** Preview loads still running; they stop when the view model is cleared. */
    public final List<CallableDeferred.Disposable> disposables = new ArrayList<>();

    public AnnotViewModel(@NonNull Application application) {
        super(application);
        // Kept as the application, which outlives any activity using this model.
        context = application;
    }

    /**
     * Null until a bar state has first been set.
     */
    public PresetMenu getCurrentState() {
        return stateData.getValue();
    }

    /** The styles of the chosen slot, or null. */
    public List<AnnotStyle> getCurrentStyles() {
        PresetMenu menu = getCurrentState();
        if (menu != null) {
            for (StyleGroup group : menu.groups) {
                // The first selected group wins; any later selected group is ignored.
                if (group.selected) {
                    return group.styles;
                }
            }
        }
        return null;
    }

    /** Shows styles being edited in slot {@code index}; they are kept once the dialog closes. */
    public void updateStyle(ArrayList<AnnotStyle> styles, int index) {
        onStylesChanged(styles, index);
    }

    /** Puts styles in slot {@code index} and tells the bar. */
    public void onStylesChanged(ArrayList<AnnotStyle> styles, int index) {
        PresetMenu menu = getCurrentState();
        // With no menu yet, or an index past the last slot, nothing happens.
        if (menu != null && index < menu.getGroupCount()) {
            // A copy, so later changes to the caller's list don't reach the slot.
            menu.getGroup(index).styles = new ArrayList<>(styles);
            // The slot was changed in place, so observers must be told explicitly.
            menu.notifyChanged();
        }
    }

    /** Keeps a preset in slot {@code index} and shows it on the bar. */
    public void updatePreset(Context context, int buttonType, String styleKey, String style, int index) {
        // Saved first; the bar then shows the single style parsed back from the same string.
        AnnotStyleHelper.savePreset(context, buttonType, index, styleKey, style);
        ArrayList<AnnotStyle> styles = new ArrayList<>();
        styles.add(AnnotStyle.deserialize(style));
        onStylesChanged(styles, index);
    }

    @Override
    protected void onCleared() {
        // Stops pending loads so none posts a preview after the model is cleared.
        for (CallableDeferred.Disposable disposable : disposables) {
            disposable.dispose();
        }
        disposables.clear();
    }
}
