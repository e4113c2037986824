/*
 * An empty configuration class with no fields; ContextComponent takes it at construction.
 */
package app.core;

public class ComponentConfig {
}
