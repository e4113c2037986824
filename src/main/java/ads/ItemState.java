/*
 * An immutable snapshot of an item's index, its offset and an empty flag, all set at construction.
 */
package ads;

public class ItemState {
    public final int index;
    public final int offset;
    public final boolean empty;

    public ItemState(int index, int offset, boolean empty) {
        this.index = index;
        this.offset = offset;
        this.empty = empty;
    }
}
