/*
 * Holds an immutable pair of an index and an offset, plus one shared preset instance.
 */
package choices;

public class ChoiceItem {
    public static final ChoiceItem EMPTY_ITEM = new ChoiceItem(-3, 0);

    public final int index;
    public final int offset;

    public ChoiceItem(int index, int offset) {
        this.index = index;
        this.offset = offset;
    }
}
