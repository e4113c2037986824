package functions;

/** An action run once some work is done. */
public interface CompletionAction {
    /**
     * Gets no result from the work that finished.
     */
    void run();
}
