/*
 * Publishes a preview that holds only the message string for an empty stamp preset, ignoring the
 * value it receives. Because it uses setValue, it has to run on the main thread.
 */
package app.annot.preset;

import com.soldebex.pdf.tools.R;

import callbacks.JsonConverter;
import stylestate.PresetPreview;

/** Shows that a stamp preset could not be drawn. */
public class StampPresetErrorConsumer implements JsonConverter {
    public final AnnotViewModel viewModel;

    public StampPresetErrorConsumer(AnnotViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void accept(Object value) {
        PresetPreview preview = new PresetPreview();
        preview.emptyState = R.string.annot_preset_stamp_empty;
        viewModel.presetPreviewData.setValue(preview);
    }
}
