/*
 * Runs when the style dialog for one style slot closes. It takes the dialog's style, saves it
 * under that slot's key, puts it into the fragment's style list, and copies the color onto the
 * fragment. It also copies the font in typing mode, or the thickness otherwise. It then highlights
 * the matching style view and forwards the dismissal to the fragment's listener when one is set.
 */
package app.annotation.ui;

import android.content.DialogInterface;
import android.widget.ImageView;

import com.soldebex.pdf.controls.AnnotStyleDialogFragment;

import config.StyleConfig;
import documents.AnnotStyle;

public class StyleDialogDismissListener implements DialogInterface.OnDismissListener {

    public final AnnotStyleFragment fragment;
    public final AnnotStyleDialogFragment controls;
    public final int position;

    public StyleDialogDismissListener(AnnotStyleFragment fragment, AnnotStyleDialogFragment controls, int position) {
        this.fragment = fragment;
        this.controls = controls;
        this.position = position;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AnnotStyle style = controls.P();

        String styleName = fragment.getStyleKey(position);
        StyleConfig.getInstance().saveStyle(controls.getContext(), style, styleName);

        fragment.styles.set(position, style);

        fragment.color = style.color;
        if (fragment.isTypingMode()) {
            fragment.font = style.font;
        } else {
            fragment.thickness = style.thickness;
        }

        ImageView editImageView;
        // Positions 1 and 2 select the second and third views; 0 and any other value select the
        // first.
        switch (position) {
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
        if (fragment.listener != null) {
            fragment.listener.onAnnotStyleDialogFragmentDismissed(controls);
        }
    }
}
