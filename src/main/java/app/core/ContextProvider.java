/*
 * Builds a ContextComponent from the application context and the configuration supplied by its two
 * providers, resolving both each time it is asked.
 */
package app.core;

import android.content.Context;

public final class ContextProvider implements f6.y_2 {
    public final f6.y_2 contextSource;
    public final f6.y_2 configProvider;

    public ContextProvider(final f6.y_2 contextSource, final f6.y_2 configProvider) {
        this.contextSource = contextSource;
        this.configProvider = configProvider;
    }

    @Override
    public final Object zza_4() {
        // contextSource must really be a ContextSource, or this cast throws ClassCastException.
        final Context application = ((ContextSource) this.contextSource).getContext();
        final Object config = this.configProvider.zza_4();
        return new ContextComponent(application, (ComponentConfig) config);
    }
}
