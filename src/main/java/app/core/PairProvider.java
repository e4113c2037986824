/*
 * Builds a ComponentBundle on each request from a freshly resolved component and the dependency
 * provider wrapped through f6.x_2.a.
 */
package app.core;

public final class PairProvider implements f6.y_2 {
    public final f6.y_2 componentProvider;
    public final f6.y_2 dependencyProvider;

    public PairProvider(final f6.y_2 componentProvider, final f6.y_2 dependencyProvider) {
        this.componentProvider = componentProvider;
        this.dependencyProvider = dependencyProvider;
    }

    @Override
    public final Object zza_4() {
        Object component = componentProvider.zza_4();
        // The dependency provider is wrapped here and not called, so nothing is produced from it
        // at this step.
        f6.v_2 lazyDependency = f6.x_2.a(dependencyProvider);
        return new ComponentBundle((ContextComponent) component, lazyDependency);
    }
}
