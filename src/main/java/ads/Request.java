/*
 * Declares an empty marker interface that request types implement, as HttpRequest does.
 */
package ads;

public interface Request {
}
