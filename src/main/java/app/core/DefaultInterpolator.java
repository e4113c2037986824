/*
 * An empty class with no fields and no methods beyond the default constructor.
 */
package app.core;

public class DefaultInterpolator {
}
