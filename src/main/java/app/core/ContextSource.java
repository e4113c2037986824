package app.core;

import android.content.Context;

// Provides the application context to the components built from it.
public final class ContextSource implements f6.y_2 {
    private final Context context;

    public ContextSource(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public Object zza_4() {
        return context;
    }
}
