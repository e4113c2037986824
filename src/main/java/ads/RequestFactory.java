/*
 * Declares one method that builds a Request from an int method and int flags.
 */
package ads;

public interface RequestFactory {
    Request createRequest(int method, int flags);
}
