package styleview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldebex.pdf.tools.R;

import java.util.ArrayList;

import documents.AnnotStyle;
import styles.AnnotStyleManager;

/**
 * One slot of the preset bar: the tool's icon, a swatch of the slot's first style (its colour, with
 * its thickness written on it) and, when the slot is the chosen one, a chevron.
 */
public class StyleItemView extends LinearLayout {
    public final ImageView icon;
    public final TextView swatch;
    public final ImageView chevron;
    public ArrayList<AnnotStyle> annotStyles = new ArrayList<>();

    public StyleItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        icon = new ImageView(context);
        swatch = new TextView(context);
        swatch.setGravity(Gravity.CENTER);
        // Sizes are in raw pixels.
        swatch.setMinWidth(96);
        swatch.setMinHeight(48);
        chevron = new ImageView(context);
        addView(icon);
        addView(swatch);
        addView(chevron);
        // A slot starts unchosen.
        collapse();
    }

    public void setAnnotStyles(ArrayList<AnnotStyle> annotStyles) {
        this.annotStyles = annotStyles;
        // Only the first style is shown. An empty list throws here.
        AnnotStyle style = annotStyles.get(0);
        // A free-text style keeps its colour as the text colour, and its box colour is
        // transparent.
        int color = AnnotStyleManager.isFreeText(style.annotType) ? style.textColor : style.color;
        swatch.setBackgroundColor(color);
        // Light colours (luminance above 0.5), such as yellow, get black text; darker ones get
        // white.
        swatch.setTextColor(Color.luminance(color) > 0.5f ? Color.BLACK : Color.WHITE);
        swatch.setText(getResources().getString(R.string.annot_thickness_value, style.thickness));
    }

    public void setIcon(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }

    /** Shows the slot as the chosen one. */
    public void expand() {
        setSelected(true);
        setBackgroundResource(R.color.annot_preset_selected);
        chevron.setVisibility(VISIBLE);
    }

    public void collapse() {
        setSelected(false);
        // Resource 0 removes the background.
        setBackgroundResource(0);
        // INVISIBLE keeps the chevron's room, so the slot's height does not change when it is
        // chosen.
        chevron.setVisibility(INVISIBLE);
    }
}
