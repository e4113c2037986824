/*
 * Turns an annotation type and style key into a style, trying saved preferences first and resource
 * defaults second. Both loaders fall back to defaultPreset when the stored entry yields null.
 * Types form three groups: markup, free text and the rest. Each group has its own theme attribute
 * and default array. One shared instance serves every caller.
 */
package styles;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

import com.soldebex.pdf.tools.R;
import com.soldebex.pdf.widget.toolbar.builder.ToolbarButtonType;

import app.pdfview.AnnotStyleHelper;
import documents.AnnotStyle;
import prefs.DefaultPrefs;

/**
 * Reads preset and current styles. A slot with nothing kept takes its default from a resource
 * array of "colour thickness" items, one a slot; a theme may point the array's attribute elsewhere.
 */
public class AnnotStyleManager {
    private static final AnnotStyleManager INSTANCE = new AnnotStyleManager();

    public static AnnotStyleManager getInstance() {
        return INSTANCE;
    }

    public String getSelectedPresetKey(int annotType, String styleKey) {
        return "pref_annot_preset_selected_" + annotType + AnnotStyleHelper.keySuffix(styleKey);
    }

    public int getAttrId(int annotType) {
        if (isMarkup(annotType)) {
            return R.attr.annot_presets_markup;
        }
        // Free text and callout share one preset array; every other non-markup type uses the
        // stroke presets.
        return isFreeText(annotType) ? R.attr.annot_presets_free_text : R.attr.annot_presets_stroke;
    }

    public int getDefaultResId(int annotType) {
        if (isMarkup(annotType)) {
            return R.array.annot_presets_markup;
        }
        return isFreeText(annotType) ? R.array.annot_presets_free_text : R.array.annot_presets_stroke;
    }

    /** The style kept in preset slot {@code index}, or the slot's default. */
    public AnnotStyle loadPreset(Context context, int annotType, int index, String styleKey) {
        // A missing preference passes null to deserialize, and any null result takes the slot's
        // default.
        AnnotStyle style = AnnotStyle.deserialize(DefaultPrefs.of(context.getApplicationContext())
                .getString(AnnotStyleHelper.presetKey(annotType, index, styleKey), null));
        return style != null ? style : defaultPreset(context, annotType, index);
    }

    /** The type's current style, or the default of its first slot. */
    public AnnotStyle getDefaultStyle(Context context, int annotType, String styleKey) {
        AnnotStyle style = AnnotStyle.deserialize(DefaultPrefs.of(context.getApplicationContext())
                .getString(AnnotStyleHelper.currentStyleKey(annotType, styleKey), null));
        return style != null ? style : defaultPreset(context, annotType, 0);
    }

    AnnotStyle defaultPreset(Context context, int annotType, int index) {
        TypedArray attrArray = context.obtainStyledAttributes(new int[]{getAttrId(annotType)});
        // When the theme leaves the attribute unset, getResourceId returns the built-in array's id
        // instead.
        int arrayId = attrArray.getResourceId(0, getDefaultResId(annotType));
        attrArray.recycle();
        String[] items = context.getResources().getStringArray(arrayId);
        // Clamping makes slot 6 of a four-item array read item 3, while a negative index or an
        // empty array throws. "#FF0000 2.5" splits into a colour and a thickness of 2.5, and a bad
        // token throws.
        String[] item = items[Math.min(index, items.length - 1)].split(" ");
        AnnotStyle style = new AnnotStyle(annotType);
        style.color = Color.parseColor(item[0]);
        style.thickness = Float.parseFloat(item[1]);
        if (isFreeText(annotType)) {
            // Free text keeps the listed colour as its text colour and gets a transparent fill.
            style.textColor = style.color;
            style.color = Color.TRANSPARENT;
        }
        return style;
    }

    static boolean isMarkup(int annotType) {
        // Every value from HIGHLIGHT's to STRIKEOUT's inclusive counts as markup, including any
        // type numbered between them.
        return annotType >= ToolbarButtonType.HIGHLIGHT.getValue() && annotType <= ToolbarButtonType.STRIKEOUT.getValue();
    }

    public static boolean isFreeText(int annotType) {
        return annotType == ToolbarButtonType.FREE_TEXT.getValue() || annotType == ToolbarButtonType.CALLOUT.getValue();
    }
}
