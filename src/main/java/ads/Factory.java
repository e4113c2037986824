/*
 * Declares one method that creates and returns a session object.
 */
package ads;

public interface Factory {
    Object createSession();
}
