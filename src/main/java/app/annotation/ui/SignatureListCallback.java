/*
 * Fills in font file paths on the fragment's first three saved styles when font data arrives from
 * the font loader, then highlights the style view whose index is stored in the tool preferences.
 * It reads and writes the fragment's fields directly. The styles list must hold at least three
 * entries, or get(2) throws.
 */
package app.annotation.ui;

import android.content.SharedPreferences;
import android.widget.ImageView;

import com.soldebex.pdf.tools.Tool;

import java.util.ArrayList;

import documents.FontInfo;
import fonts.FontLoader;

public class SignatureListCallback implements FontLoader.Callback {

    public final AnnotStyleFragment fragment;

    public SignatureListCallback(AnnotStyleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStylesUpdated(ArrayList<FontInfo> styles) {
        for (FontInfo style : styles) {
            // Each incoming entry is compared with all three styles, so one entry can update
            // several styles, and a later match overwrites an earlier path.
            if (style.equals(fragment.styles.get(0).font)) {
                fragment.styles.get(0).font.filePath = style.filePath;
            }
            if (style.equals(fragment.styles.get(1).font)) {
                fragment.styles.get(1).font.filePath = style.filePath;
            }
            if (style.equals(fragment.styles.get(2).font)) {
                fragment.styles.get(2).font.filePath = style.filePath;
            }
        }
        SharedPreferences settings = Tool.getToolPreferences(fragment.containerView.getContext());
        int selectedStyleIndex = settings.getInt("CreateSignatureFragment_selected_style_index", 0);
        ImageView editImageView;
        // Index 0 and any other stored value, such as 5 or -1, fall back to the first style view.
        switch (selectedStyleIndex) {
            case 1:
                editImageView = fragment.secondStyleView;
                break;
            case 2:
                editImageView = fragment.thirdStyleView;
                break;
            default:
                editImageView = fragment.firstStyleView;
        }
        fragment.selectStyleView(editImageView);
    }
}
