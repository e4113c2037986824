/*
 * Publishes a preview that holds only the message string for an empty signature preset, ignoring
 * the value it receives. Because it uses setValue, it has to run on the main thread.
 */
package app.annot.preset;

import com.soldebex.pdf.tools.R;

import callbacks.JsonConverter;
import stylestate.PresetPreview;

/** Shows that the signature of a signature preset is gone. */
public class SignaturePresetErrorConsumer implements JsonConverter {
    public final AnnotViewModel viewModel;

    public SignaturePresetErrorConsumer(AnnotViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void accept(Object value) {
        PresetPreview preview = new PresetPreview();
        preview.emptyState = R.string.annot_preset_signature_empty;
        viewModel.presetPreviewData.setValue(preview);
    }
}
