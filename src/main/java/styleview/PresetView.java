/*
 * Shows one preview as an image beside a line of text, the two children of this horizontal
 * LinearLayout. Each setter rewrites both children, so the last call decides what shows. The
 * signature and count flags only pick the empty-state text in setPresetBitmap.
 */
package styleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldebex.pdf.tools.R;

import java.io.File;

import documents.AnnotStyle;

/** The preset bar's preview of a stamp, signature or count preset: a picture and a line of text. */
public class PresetView extends LinearLayout {
    public final ImageView image;
    public final TextView text;
    public boolean signatureMode;
    public boolean countMode;

    public PresetView(Context context) {
        super(context);
        image = new ImageView(context);
        text = new TextView(context);
        addView(image);
        addView(text);
    }

    public void setSignatureMode(boolean signatureMode) {
        this.signatureMode = signatureMode;
    }

    public void setCountMode(boolean countMode) {
        this.countMode = countMode;
    }

    public void setPresetFile(File file) {
        // Every file gets the same signature icon, with its file name as the caption.
        image.setImageResource(R.drawable.ic_annot_signature);
        text.setText(file.getName());
    }

    public void setEmptyState(int textRes) {
        image.setImageDrawable(null);
        text.setText(textRes);
    }

    public void showPresetStyle(AnnotStyle style, String option) {
        image.setImageDrawable(null);
        // The 48-pixel minimum keeps an image with no drawable visible as a swatch of the style's
        // colour.
        image.setMinimumWidth(48);
        image.setMinimumHeight(48);
        image.setBackgroundColor(style.color);
        text.setText(option);
    }

    /** Shows a picture; with none, says that nothing is kept yet. */
    public void setPresetBitmap(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
        if (bitmap == null) {
            // Count mode wins over signature mode, and with neither flag set the stamp text shows.
            text.setText(countMode ? R.string.annot_preset_count_empty
                    : signatureMode ? R.string.annot_preset_signature_empty : R.string.annot_preset_stamp_empty);
        } else {
            text.setText(null);
        }
    }
}
