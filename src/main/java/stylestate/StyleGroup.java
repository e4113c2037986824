package stylestate;

import java.util.ArrayList;

import documents.AnnotStyle;

/** One slot of the preset bar: its styles (two for the smart pen) and whether it is the chosen one. */
public class StyleGroup {
    public boolean selected;
    /**
     * StyleItemView shows only the first style, so an empty list makes it throw.
     */
    public ArrayList<AnnotStyle> styles = new ArrayList<>();
}
