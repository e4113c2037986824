/*
 * Builds the style dialog's content as a vertical stack of rows, which bind() tears down and
 * rebuilds for each tab, tool toggle or swatch tap. Which controls appear depends on the
 * annotation type of the chosen tab's style: stamps get neither colour nor thickness, types valued
 * from HIGHLIGHT to STRIKEOUT get colour but no thickness, shapes and free text add fill, free
 * text adds text colour, lines add end pickers and count measurements add a label field. Edits are
 * written straight into the style object from the fragment's P(), so they land in its styles list.
 */
package com.soldebex.pdf.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soldebex.pdf.tools.R;
import com.soldebex.pdf.widget.toolbar.builder.ToolbarButtonType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import app.pdfview.StylePickerAdapter;
import documents.AnnotStyle;
import styles.AnnotStyleManager;

/**
 * The controls of the style dialog for the style of the chosen tab: colour, fill colour and text
 * colour swatches, a thickness bar and, for a count, its label. Each change goes to the style and,
 * when the dialog has one, to its style listener.
 */
public class AnnotStyleView extends LinearLayout {

    /** Told the annotation type picked among the dialog's more tools. */
    public interface OnMoreToolPickedListener {
        /**
         * annotType is one of the values in the fragment's moreTools list.
         */
        void onMoreToolPicked(int annotType);
    }

    /**
     * Owns the styles, the tab index and the listeners; every bind reads from it.
     */
    final AnnotStyleDialogFragment dialog;
    /**
     * Kept across rebinds; the current type's button flips it and the fragment's H1 clears it.
     */
    boolean moreToolsShown;

    public AnnotStyleView(Context context, AnnotStyleDialogFragment dialog) {
        super(context);
        this.dialog = dialog;
        setOrientation(VERTICAL);
        setPadding(32, 16, 32, 16);
        // Binding here means the controls exist before the dialog shows.
        bind();
    }

    /** Builds the controls again for the chosen tab's style. */
    void bind() {
        // Every control is recreated, so each handler below changes state and calls bind instead
        // of updating views in place.
        removeAllViews();
        // Taken once per bind; the handlers below write into this same object.
        AnnotStyle style = dialog.P();
        if (dialog.tabTitles != null) {
            LinearLayout tabs = row();
            for (int i = 0; i < dialog.tabTitles.length; i++) {
                // A per-pass copy of i, since the click lambda needs an effectively final value.
                int tab = i;
                Button button = button(tabs, dialog.tabTitles[i], v -> {
                    dialog.tabIndex = tab;
                    bind();
                });
                button.setSelected(i == dialog.tabIndex);
            }
        }
        // Shown only on the tab that moreToolsTabIndex names.
        if (dialog.moreTools != null && dialog.tabIndex == dialog.moreToolsTabIndex) {
            LinearLayout tools = row();
            // The current type's own button, always marked selected, opens or closes the list of
            // others.
            button(tools, typeName(style.annotType), v -> {
                moreToolsShown = !moreToolsShown;
                bind();
            }).setSelected(true);
            // While the list is closed this loops over an empty list, leaving the current type's
            // button alone.
            for (int annotType : moreToolsShown ? dialog.moreTools : new ArrayList<Integer>()) {
                button(tools, typeName(annotType), v -> {
                    // Picking a tool does not touch the style here; any change is left to the
                    // listener.
                    if (dialog.moreToolsListener != null) {
                        dialog.moreToolsListener.onMoreToolPicked(annotType);
                    }
                });
            }
        }
        int type = style.annotType;
        // True for types whose values lie from HIGHLIGHT to STRIKEOUT, which drops the thickness
        // bar below.
        boolean markup = type >= ToolbarButtonType.HIGHLIGHT.getValue() && type <= ToolbarButtonType.STRIKEOUT.getValue();
        // Stamps get no stroke colour row.
        if (type != ToolbarButtonType.STAMP.getValue()) {
            swatches(R.string.annot_style_color, style.color, color -> {
                style.color = color;
                if (dialog.annotStyleListener != null) {
                    dialog.annotStyleListener.onChangeAnnotStrokeColor(color);
                }
            });
        }
        // Fill colour is offered for squares, circles, polygons and free text.
        if (type == ToolbarButtonType.SQUARE.getValue() || type == ToolbarButtonType.CIRCLE.getValue()
                || type == ToolbarButtonType.POLYGON.getValue() || AnnotStyleManager.isFreeText(type)) {
            swatches(R.string.annot_style_fill, style.fillColor, color -> {
                style.fillColor = color;
                if (dialog.annotStyleListener != null) {
                    dialog.annotStyleListener.onChangeAnnotFillColor(color);
                }
            });
        }
        if (AnnotStyleManager.isFreeText(type)) {
            swatches(R.string.annot_style_text_color, style.textColor, color -> {
                style.textColor = color;
                if (dialog.annotStyleListener != null) {
                    dialog.annotStyleListener.onChangeAnnotTextColor(color);
                }
            });
        }
        // Thickness is offered to every type but markup and stamps.
        if (!markup && type != ToolbarButtonType.STAMP.getValue()) {
            label(R.string.annot_style_thickness);
            SeekBar thickness = new SeekBar(getContext());
            // Range 0 to 20; a stored thickness of 2.6 rounds to 3 on the bar.
            thickness.setMax(20);
            thickness.setProgress(Math.round(style.thickness));
            // The listener goes on after setProgress, so placing the initial position reports no
            // change.
            thickness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Each step stores the whole-number value and reports it with false while the
                    // user is still dragging.
                    style.thickness = progress;
                    if (dialog.annotStyleListener != null) {
                        dialog.annotStyleListener.onChangeAnnotThickness(progress, false);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (dialog.annotStyleListener != null) {
                        // On release the final value is reported again with true.
                        dialog.annotStyleListener.onChangeAnnotThickness(style.thickness, true);
                    }
                }
            });
            addView(thickness);
        }
        if (type == ToolbarButtonType.LINE.getValue() || type == ToolbarButtonType.ARROW.getValue()
                || type == ToolbarButtonType.POLYLINE.getValue()) {
            // The start row is flipped, and the end row is not.
            lineEnds(R.string.annot_style_line_start, true);
            lineEnds(R.string.annot_style_line_end, false);
        }
        if (type == ToolbarButtonType.COUNT_MEASUREMENT.getValue()) {
            label(R.string.annot_count_label);
            EditText text = new EditText(getContext());
            // For a count, options holds its label.
            text.setText(style.options);
            text.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    style.options = s.toString();
                    // Empty text clears presetKey to null; otherwise presetKey copies the label.
                    style.presetKey = s.length() == 0 ? null : s.toString();
                    if (dialog.annotStyleListener != null) {
                        dialog.annotStyleListener.onChangeOverlayText(style.options);
                    }
                }
            });
            addView(text);
        }
    }

    interface ColorPicked {
        void onColor(int color);
    }

    /**
     * One swatch for each colour in R.array.annot_style_colors, with selected marked as chosen.
     */
    void swatches(int titleRes, int selected, ColorPicked picked) {
        label(titleRes);
        LinearLayout row = row();
        for (int color : getResources().getIntArray(R.array.annot_style_colors)) {
            View swatch = new View(getContext());
            GradientDrawable box = new GradientDrawable();
            box.setColor(color);
            box.setStroke(2, Color.GRAY);
            swatch.setBackground(box);
            swatch.setSelected(color == selected);
            // The colour as eight hex digits, alpha first, e.g. opaque red gives #FFFF0000.
            swatch.setContentDescription(String.format("#%08X", color));
            swatch.setOnClickListener(v -> {
                picked.onColor(color);
                // Rebinding moves the taller selected marker to the tapped swatch.
                bind();
            });
            // Width 0 with weight 1 splits the row evenly; the selected swatch is 72 px tall, the
            // others 48.
            LayoutParams params = new LayoutParams(0, color == selected ? 72 : 48, 1);
            params.setMargins(4, 4, 4, 4);
            row.addView(swatch, params);
        }
    }

    /** The line end styles, drawn pointing right; flipped for the line's start. */
    void lineEnds(int titleRes, boolean flipped) {
        label(titleRes);
        GridView grid = new GridView(getContext());
        grid.setNumColumns(4);
        grid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        // Four end styles in four columns, so one row; flipped goes to the adapter.
        grid.setAdapter(new StylePickerAdapter(getContext(), Arrays.asList(R.drawable.annot_line_end_none,
                R.drawable.annot_line_end_arrow, R.drawable.annot_line_end_circle, R.drawable.annot_line_end_square), flipped));
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    void label(int textRes) {
        TextView label = new TextView(getContext());
        label.setText(textRes);
        addView(label);
    }

    LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row);
        return row;
    }

    Button button(LinearLayout row, String text, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        row.addView(button);
        return button;
    }

    /**
     * Turns a type value into its enum name with only the first letter capital, e.g.
     * "COUNT_MEASUREMENT" gives "Count_measurement"; a value matching no type comes back as its
     * digits, e.g. "99".
     */
    static String typeName(int annotType) {
        for (ToolbarButtonType type : ToolbarButtonType.values()) {
            if (type.getValue() == annotType) {
                return type.name().charAt(0) + type.name().substring(1).toLowerCase(Locale.ROOT);
            }
        }
        return String.valueOf(annotType);
    }
}
