/*
 * An empty Request implementation that adds no fields or methods.
 */
package ads;

public class HttpRequest implements Request {
}
