/*
 * Publishes the drawn stamp Bitmap as the preset bar's preview. The value must be a Bitmap, or the
 * cast throws ClassCastException, and setValue has to run on the main thread.
 */
package app.annot.preset;

import android.graphics.Bitmap;

import callbacks.JsonConverter;
import stylestate.PresetPreview;

/** Shows the drawn stamp of a stamp preset. */
public class StampPresetConsumer implements JsonConverter {
    public final AnnotViewModel viewModel;

    public StampPresetConsumer(AnnotViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void accept(Object value) {
        PresetPreview preview = new PresetPreview();
        preview.bitmap = (Bitmap) value;
        viewModel.presetPreviewData.setValue(preview);
    }
}
