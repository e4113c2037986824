package stylestate;

import android.graphics.Bitmap;

import java.io.File;

import documents.AnnotStyle;

/**
 * What the preset bar shows for a stamp, signature or count preset: a signature file, a stamp
 * picture, a count style with its label, or an empty-state text (a string resource).
 */
public class PresetPreview {
    public File file;
    /**
     * A string resource id, shown when nothing is kept yet.
     */
    public int emptyState;
    public AnnotStyle style;
    public String option;
    public Bitmap bitmap;
}
