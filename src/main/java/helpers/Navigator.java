package helpers;

/**
 * Moves the app on to its next screen.
 */
public interface Navigator
{
    /**
     * Takes no target; the implementation decides which screen comes next.
     */
    void navigate();
}
