package color;

// A buffer for XYZ colour components, one per thread.
public final class ColorMath {
    /**
     * No initial value: get() returns null on a thread until that thread calls set().
     */
    public static final ThreadLocal<double[]> tempArray = new ThreadLocal<>();

    private ColorMath() {}
}
