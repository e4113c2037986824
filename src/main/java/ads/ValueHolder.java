/*
 * Holds one mutable long value that callers read and write directly.
 */
package ads;

public class ValueHolder {
    public long value;
}
