/*
 * Publishes a preview that holds only the message string for an empty count preset, ignoring the
 * value it receives. Because it uses setValue, it has to run on the main thread.
 */
package app.annot.preset;

import com.soldebex.pdf.tools.R;

import callbacks.JsonConverter;
import stylestate.PresetPreview;

/** Shows that the count style of a count preset is gone. */
public class CountPresetErrorConsumer implements JsonConverter {
    public final AnnotViewModel viewModel;

    public CountPresetErrorConsumer(AnnotViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void accept(Object value) {
        PresetPreview preview = new PresetPreview();
        preview.emptyState = R.string.annot_preset_count_empty;
        viewModel.presetPreviewData.setValue(preview);
    }
}
