/*
 * An immutable pairing of an Android Context with the ComponentConfig kept alongside it.
 */
package app.core;

import android.content.Context;

public final class ContextComponent {
    public final Context context;
    public final ComponentConfig config;

    public ContextComponent(Context context, ComponentConfig config) {
        this.context = context;
        this.config = config;
    }
}
