package attr;

import android.content.Context;
import android.util.TypedValue;

// Looks up attributes in a context's theme.
public final class AttrResolver {
    private AttrResolver() {}

    // The attribute's value, or null when the theme doesn't set it.
    public static TypedValue resolve(Context context, int attr) {
        TypedValue value = new TypedValue();
        // resolveRefs is true, so references are followed and value holds the final data, not a
        // reference id.
        return context.getTheme().resolveAttribute(attr, value, true) ? value : null;
    }

    // The attribute's data; throws when the theme doesn't set it, naming the component that needs it.
    public static int resolveOrThrow(Context context, int attr, String componentName) {
        TypedValue value = resolve(context, attr);
        if (value == null) {
            throw new IllegalArgumentException(componentName + " requires a value for the "
                    + context.getResources().getResourceName(attr) + " attribute to be set in your app theme.");
        }
        // data is returned whatever its type, so the caller must know the attribute's type.
        return value.data;
    }
}
