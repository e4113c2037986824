/*
 * Receives a loaded count style and publishes it as the preset bar's preview, with the style's
 * options copied alongside. The value must be an AnnotStyle, and setValue has to run on the main
 * thread.
 */
package app.annot.preset;

import callbacks.JsonConverter;
import documents.AnnotStyle;
import stylestate.PresetPreview;

/** Shows the style and label of a count preset. */
public class CountPresetConsumer implements JsonConverter {
    public final AnnotViewModel viewModel;

    public CountPresetConsumer(AnnotViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void accept(Object value) {
        PresetPreview preview = new PresetPreview();
        preview.style = (AnnotStyle) value;
        preview.option = preview.style.options;
        viewModel.presetPreviewData.setValue(preview);
    }
}
