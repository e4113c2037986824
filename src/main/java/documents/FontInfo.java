package documents;

import java.util.Objects;

/** A font that text can be written in: its name, and its file once the font loader has found it. */
public class FontInfo {
    public String fontName;
    public String filePath;

    public FontInfo(String fontName, String filePath) {
        this.fontName = fontName;
        this.filePath = filePath;
    }

    /** Fonts are equal when they have the same name, wherever their files are. */
    @Override
    public boolean equals(Object o) {
        // A font whose file isn't known yet equals a loaded font of the same name, and the two
        // hash alike.
        return o instanceof FontInfo && Objects.equals(fontName, ((FontInfo) o).fontName);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(fontName);
    }
}
