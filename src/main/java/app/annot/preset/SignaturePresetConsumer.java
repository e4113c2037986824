/*
 * Publishes the loaded signature File as the preset bar's preview. The value must be a File, or
 * the cast throws ClassCastException, and setValue has to run on the main thread.
 */
package app.annot.preset;

import java.io.File;

import callbacks.JsonConverter;
import stylestate.PresetPreview;

/** Shows the signature file of a signature preset. */
public class SignaturePresetConsumer implements JsonConverter {
    public final AnnotViewModel viewModel;

    public SignaturePresetConsumer(AnnotViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void accept(Object value) {
        PresetPreview preview = new PresetPreview();
        preview.file = (File) value;
        viewModel.presetPreviewData.setValue(preview);
    }
}
