/*
 * Holds a choice list's items and its context. The empty flag is fixed at construction from the
 * item count, and callers move the current index and offset themselves.
 */
package adapters;

import android.content.Context;

import choices.ChoiceItem;

public class ArrayAdapter {
    public final Context context;
    public final ChoiceItem[] items;
    public boolean empty;
    public int currentItemIndex;
    public int choiceItemOffset;

    public ArrayAdapter(Context context, ChoiceItem[] items) {
        this.context = context;
        this.items = items;
        empty = items.length == 0;
    }
}
