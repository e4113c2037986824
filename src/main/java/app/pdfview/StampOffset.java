/*
 * A plain, mutable holder for a stamp's size and placement flags, with no behavior. Its fields
 * start as false and 0.
 */
package app.pdfview;

public class StampOffset {
    public boolean keepAspect;
    public boolean centered;
    public float width;
    public float height;
}
