package app.pdfview;

/** The value a load produced. */
public class LoadResult<T> {
    /**
     * It is fixed at construction, and null is accepted.
     */
    public final T value;

    public LoadResult(T value) {
        this.value = value;
    }
}
