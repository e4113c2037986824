package documents;

/** A custom stamp: its text, the side its shape points to, and whether it adds the date and the time. */
public class StampOption {
    public String text;
    /**
     * Both pointing flags can be set at once; nothing here keeps them apart.
     */
    public boolean isPointingLeft;
    public boolean isPointingRight;
    public boolean dateStamp;
    public boolean timeStamp;

    public boolean hasDateStamp() {
        return dateStamp;
    }

    public boolean hasTimeStamp() {
        return timeStamp;
    }
}
