/*
 * Builds the screen for creating a signature. onCreateView looks up its views, loads the three
 * slot styles from preferences or falls back to defaults, wires the listeners and selects the
 * first slot. The styles list, the three style views and selectedStyleIndex share one slot index,
 * and color, font and thickness mirror the chosen slot for the typed preview and the ink pad. Each
 * text change, mode change or slot choice redraws all three slot images through showStyles. A
 * finished drawing saves the settings and hands its path and the save checkbox state to the
 * listener.
 */
package app.annotation.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.soldebex.pdf.controls.AnnotStyleDialog;
import com.soldebex.pdf.tools.R;
import com.soldebex.pdf.tools.Tool;
import com.soldebex.pdf.widget.toolbar.builder.ToolbarButtonType;

import java.util.ArrayList;
import java.util.List;

import documents.AnnotStyle;
import documents.FontInfo;
import fonts.FontLoader;
import ink.InkCapture;
import listeners.SignatureListener;
import prefs.DefaultPrefs;

/**
 * The screen that makes a new signature, typed or drawn. It offers three style slots: tapping one
 * chooses it, tapping the chosen one again edits its style. A typed name shows in the preview in the
 * chosen slot's font and colour; a drawn signature takes its colour and thickness. The toolbar's done
 * action ({@link SignatureMenuListener}) hands the signature's file to the listener.
 */
public class AnnotStyleFragment extends Fragment {

    /**
     * These are keys in the tool preferences for the chosen slot and the save checkbox.
     * saveSettings writes both keys, and onCreateView reads SAVE_SIGNATURE.
     */
    static final String SELECTED_STYLE_INDEX = "CreateSignatureFragment_selected_style_index";
    static final String SAVE_SIGNATURE = "CreateSignatureFragment_save_signature";

    /** Where a signature is drawn: it holds the ink capture once drawing mode has been chosen. */
    public static class SignatureView extends FrameLayout {
        /**
         * Stays null until drawing mode is first shown. showMode creates it, and selectStyleView
         * restyles its pad after that.
         */
        public InkCapture inkCapture;

        public SignatureView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    /**
     * Holds exactly three entries after onCreateView, in the same slot order as styleViews.
     */
    public final List<AnnotStyle> styles = new ArrayList<>();
    public View containerView;
    public View contentView;
    public ImageView firstStyleView;
    public ImageView secondStyleView;
    public ImageView thirdStyleView;
    public TextView typedSignatureText;
    public TextView previewText;
    public CheckBox saveSignatureCheckBox;
    public SignatureView signatureView;
    public RadioGroup modeGroup;
    /**
     * The index into styles and styleViews of the chosen slot; selectStyleView sets it.
     */
    public int selectedStyleIndex;
    /**
     * Copies of the chosen slot's colour, font and thickness. A newly created ink capture starts
     * with these values.
     */
    public int color;
    public FontInfo font;
    public float thickness;
    public SignatureListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_signature, container, false);
        containerView = view.findViewById(R.id.signature_container);
        firstStyleView = view.findViewById(R.id.signature_style_1);
        secondStyleView = view.findViewById(R.id.signature_style_2);
        thirdStyleView = view.findViewById(R.id.signature_style_3);
        typedSignatureText = view.findViewById(R.id.signature_typed_text);
        previewText = view.findViewById(R.id.signature_preview);
        saveSignatureCheckBox = view.findViewById(R.id.signature_save);
        signatureView = view.findViewById(R.id.signature_view);
        modeGroup = view.findViewById(R.id.signature_mode);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.fragment_create_signature);
        toolbar.setOnMenuItemClickListener(new SignatureMenuListener(this));

        // Each slot's style as its style dialog last saved it, else black in the slot's own font.
        TypedArray fonts = getResources().obtainTypedArray(R.array.signature_fonts);
        // Runs three passes, one for each style view. When deserialize returns null, the slot gets
        // black, thickness 3 and the i-th font of signature_fonts, named by its resource entry
        // name.
        for (int i = 0; i < 3; i++) {
            AnnotStyle style = AnnotStyle.deserialize(DefaultPrefs.of(getContext()).getString(getStyleKey(i), null));
            if (style == null) {
                style = new AnnotStyle(ToolbarButtonType.SIGNATURE.getValue());
                style.color = Color.BLACK;
                style.thickness = 3;
                style.font = new FontInfo(getResources().getResourceEntryName(fonts.getResourceId(i, 0)), null);
            }
            styles.add(style);
        }
        // The TypedArray must be recycled once read, and it is not read after this point.
        fonts.recycle();
        for (ImageView styleView : styleViews()) {
            // A first tap selects a slot, and a tap on the slot that is already selected opens its
            // style dialog.
            styleView.setOnClickListener(v -> {
                if (v.isSelected()) {
                    showStyleDialog(selectedStyleIndex);
                } else {
                    selectStyleView((ImageView) v);
                }
            });
        }
        typedSignatureText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                previewText.setText(s);
                // Posted so that the size update runs later on the UI thread, not inside the text
                // callback.
                typedSignatureText.post(new TextSizeUpdater(AnnotStyleFragment.this));
                // The slot images show the typed text, so they are redrawn on every change.
                showStyles();
            }
        });
        modeGroup.setOnCheckedChangeListener((group, checkedId) -> showMode());
        // The checkbox defaults to checked when no choice has been saved.
        saveSignatureCheckBox.setChecked(Tool.getToolPreferences(getContext()).getBoolean(SAVE_SIGNATURE, true));
        // This call must come after the styles are filled and the listeners are set. It reads
        // styles and, through showStyles, also reads the text field and the mode group.
        selectStyleView(firstStyleView);
        // Fonts start loading here, and the callback receives this fragment.
        new FontLoader(getContext()).load(new SignatureListCallback(this));
        contentView = view;
        return view;
    }

    ImageView[] styleViews() {
        return new ImageView[] {firstStyleView, secondStyleView, thirdStyleView};
    }

    public boolean isTypingMode() {
        // Returns false when the draw option is checked or no option is checked, and showStyles
        // then draws strokes.
        return modeGroup.getCheckedRadioButtonId() == R.id.signature_mode_type;
    }

    /** The key that a slot's style is saved under. */
    public String getStyleKey(int position) {
        // For example, slot 2 is saved under CreateSignatureFragment_style_2, and the loop in
        // onCreateView reads the same keys.
        return "CreateSignatureFragment_style_" + position;
    }

    /** Chooses the slot that this view shows: the signature takes its colour, font and thickness. */
    public void selectStyleView(ImageView view) {
        // Only the matching view is marked selected, so tapping secondStyleView sets
        // selectedStyleIndex to 1. A view not in the array deselects all of them and leaves the
        // index unchanged.
        ImageView[] views = styleViews();
        for (int i = 0; i < views.length; i++) {
            views[i].setSelected(views[i] == view);
            if (views[i] == view) {
                selectedStyleIndex = i;
            }
        }
        AnnotStyle style = styles.get(selectedStyleIndex);
        color = style.color;
        font = style.font;
        thickness = style.thickness;
        previewText.setTextColor(color);
        previewText.setTypeface(typeface(font));
        // Skipped until drawing mode has created an ink capture, which then starts with these
        // values.
        if (signatureView.inkCapture != null) {
            signatureView.inkCapture.pad.setStyle(color, thickness);
        }
        showStyles();
    }

    /** Keeps the chosen slot, and whether new signatures are kept, for the next time the screen opens. */
    public void saveSettings(Context context, boolean saveSignature) {
        Tool.getToolPreferences(context).edit()
                .putInt(SELECTED_STYLE_INDEX, selectedStyleIndex)
                .putBoolean(SAVE_SIGNATURE, saveSignature)
                .apply();
    }

    void showStyleDialog(int position) {
        // The dialog starts from the slot's current style.
        AnnotStyleDialog dialog = new AnnotStyleDialog.Builder(styles.get(position)).build();
        dialog.t0 = new StyleDialogDismissListener(this, dialog, position);
        dialog.z1(getChildFragmentManager());
    }

    /** Shows typing or drawing; drawing starts an ink capture the first time. */
    void showMode() {
        boolean typing = isTypingMode();
        typedSignatureText.setVisibility(typing ? View.VISIBLE : View.GONE);
        previewText.setVisibility(typing ? View.VISIBLE : View.GONE);
        signatureView.setVisibility(typing ? View.GONE : View.VISIBLE);
        // The ink capture is created only once. Later mode switches reuse it, and slot changes
        // restyle it through selectStyleView.
        if (!typing && signatureView.inkCapture == null) {
            signatureView.inkCapture = new InkCapture(signatureView, color, thickness, path -> {
                // The settings are kept before the listener hears of the path. With no listener
                // set, only the settings are kept.
                saveSettings(getContext(), saveSignatureCheckBox.isChecked());
                if (listener != null) {
                    listener.onSignatureCreated(path, saveSignatureCheckBox.isChecked());
                }
            });
        }
        showStyles();
    }

    /** Draws each slot's style on it: the typed name in its font, or a stroke of its thickness, in its colour. */
    void showStyles() {
        ImageView[] views = styleViews();
        // An empty field falls back to the signature_sample string, so each slot still shows some
        // text.
        String text = typedSignatureText.getText().length() > 0 ? typedSignatureText.getText().toString()
                : typedSignatureText.getContext().getString(R.string.signature_sample);
        for (int i = 0; i < views.length; i++) {
            AnnotStyle style = styles.get(i);
            // Each call makes a fresh 240 by 80 bitmap for every slot, and that includes every
            // keystroke.
            Bitmap bitmap = Bitmap.createBitmap(240, 80, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            if (isTypingMode()) {
                paint.setTypeface(typeface(style.font));
                paint.setTextSize(36);
                // The text is drawn at 36 px, starting at x 8 with its baseline at y 52.
                canvas.drawText(text, 8, 52, paint);
            } else {
                paint.setStrokeWidth(style.thickness);
                // Draws a horizontal line at y 40, the middle of the bitmap, from x 16 to 224, as
                // thick as the slot's style.
                canvas.drawLine(16, 40, 224, 40, paint);
            }
            views[i].setImageBitmap(bitmap);
            // The drawing uses the paint's default black, and the colour filter then tints the
            // image with the slot's colour.
            views[i].setColorFilter(style.color);
        }
    }

    static Typeface typeface(FontInfo font) {
        // Uses the default typeface when there is no font or no file path; otherwise the font is
        // loaded from its file on every call.
        return font == null || font.filePath == null ? Typeface.DEFAULT : Typeface.createFromFile(font.filePath);
    }
}
