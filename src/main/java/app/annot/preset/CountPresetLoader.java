/*
 * Looks up a preset key among the styles in slot 0 of the current preset bar and returns the first
 * style whose presetKey equals it.
 */
package app.annot.preset;

import java.util.NoSuchElementException;
import java.util.concurrent.Callable;

import documents.AnnotStyle;

/** Finds the count style that a count preset places, for the preset bar's preview. */
public class CountPresetLoader implements Callable<AnnotStyle> {
    public final AnnotViewModel viewModel;
    public final String presetKey;

    public CountPresetLoader(AnnotViewModel viewModel, String presetKey) {
        this.viewModel = viewModel;
        this.presetKey = presetKey;
    }

    @Override
    public AnnotStyle call() {
        for (AnnotStyle style : viewModel.getCurrentState().getGroup(0).styles) {
            if (presetKey.equals(style.presetKey)) {
                return style;
            }
        }
        // When no style in slot 0 matches, it throws NoSuchElementException carrying the key.
        throw new NoSuchElementException(presetKey);
    }
}
