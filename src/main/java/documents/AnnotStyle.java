package documents;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

/**
 * The look of one annotation type: stroke colour, fill colour, text colour and thickness. A preset
 * slot holds one or more of these; stamp, signature and count presets also name what they place
 * with {@link #presetKey}.
 */
public class AnnotStyle {

    /** Told of each change made to a style while it is edited. */
    public interface Listener {
        void onChangeAnnotBorderStyle(BorderStyle borderStyle);

        void onChangeAnnotLineStyle(LineStyle lineStyle);

        void onChangeAnnotThickness(float thickness, boolean done);

        void onChangeAnnotTextSize(float textSize, boolean done);

        void onChangeAnnotOpacity(float opacity, boolean done);

        void onChangeAnnotFillColor(int color);

        void onChangeAnnotStrokeColor(int color);

        void onChangeAnnotFont(Font font);

        void onChangeRichContentEnabled(boolean enabled);

        void onChangeAnnotTextColor(int color);

        void onChangeTextAlignment(int horizontal, int vertical);

        void onChangeAnnotLineStartStyle(LineEndStyle lineEndStyle);

        void onChangeAnnotLineEndStyle(LineEndStyle lineEndStyle);

        void onChangeAnnotIcon(String icon);

        void onChangeRulerProperty(RulerProperty rulerProperty);

        void onChangeDateFormat(String dateFormat);

        void onChangeSnapping(boolean snapping);

        void onChangeOverlayText(String overlayText);
    }

    public int annotType;
    public int color;
    public int fillColor;
    public int textColor;
    public float thickness;
    /** A count measurement's label; null for the other types. */
    public String options;
    /** What a stamp, signature or count preset places: the stamp text, signature file or count label. */
    public String presetKey;
    /** The font of a typed signature; null for the other types. */
    public FontInfo font;
    /**
     * Neither flag is serialized, so a style read back by deserialize always has both true.
     */
    public boolean visible = true;
    public boolean enabled = true;

    public AnnotStyle(int annotType) {
        this.annotType = annotType;
    }

    /**
     * Any count label makes the style custom, even an empty one.
     */
    public boolean isCustom() {
        return options != null;
    }

    public String serialize() {
        try {
            // putOpt skips null values, so the optional keys appear only when set; deserialize
            // checks for them with has().
            return new JSONObject().put("annotType", annotType).put("color", color).put("fillColor", fillColor)
                    .put("textColor", textColor).put("thickness", thickness)
                    .putOpt("options", options).putOpt("presetKey", presetKey)
                    .putOpt("fontName", font == null ? null : font.fontName)
                    .putOpt("fontPath", font == null ? null : font.filePath).toString();
        } catch (JSONException e) {
            // JSONObject.put throws only for a thickness that is NaN or infinite, and that is
            // raised here rather than returned.
            throw new IllegalStateException(e);
        }
    }

    /** The style that {@link #serialize()} wrote, or null for null or unreadable text. */
    public static AnnotStyle deserialize(String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            // A missing or non-numeric required key makes the whole text unreadable, and null is
            // returned.
            AnnotStyle style = new AnnotStyle(json.getInt("annotType"));
            style.color = json.getInt("color");
            style.fillColor = json.getInt("fillColor");
            style.textColor = json.getInt("textColor");
            style.thickness = (float) json.getDouble("thickness");
            style.options = json.has("options") ? json.getString("options") : null;
            style.presetKey = json.has("presetKey") ? json.getString("presetKey") : null;
            // The font is read back only when its name was written; without a path it keeps a null
            // filePath.
            style.font = json.has("fontName") ? new FontInfo(json.getString("fontName"), json.optString("fontPath", null)) : null;
            return style;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Styles are equal when they look the same and place the same thing; visibility is left out. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AnnotStyle)) {
            return false;
        }
        AnnotStyle other = (AnnotStyle) o;
        // font, visible and enabled are not compared, so styles that differ only in these count as
        // equal.
        return annotType == other.annotType && color == other.color && fillColor == other.fillColor
                && textColor == other.textColor && thickness == other.thickness
                && Objects.equals(options, other.options) && Objects.equals(presetKey, other.presetKey);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal styles get equal hashes.
        return Objects.hash(annotType, color, fillColor, textColor, thickness, options, presetKey);
    }
}
