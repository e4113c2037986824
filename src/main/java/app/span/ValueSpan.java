package app.span;

/**
 * A span whose setting, such as a colour or a size, can be read back as one int.
 */
public interface ValueSpan {

    /**
     * The setting packed as one int, so it can be read without knowing the span's class.
     */
    int getValue();

}
