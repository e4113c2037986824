/*
 * An immutable pairing of a ContextComponent with an f6.v_2 dependency, both set at construction.
 */
package app.core;

public final class ComponentBundle {
    public final ContextComponent component;
    public final f6.v_2 dependency;

    public ComponentBundle(ContextComponent component, f6.v_2 dependency) {
        this.component = component;
        this.dependency = dependency;
    }
}
