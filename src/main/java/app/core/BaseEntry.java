/*
 * An immutable pair of an int type and a String id.
 */
package app.core;

public class BaseEntry {
    public final int type;
    public final String id;

    public BaseEntry(int type, String id) {
        this.type = type;
        this.id = id;
    }
}
