package styleview;

import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

/** A preset bar whose style dialog is shown beside its {@link #anchor}, not in the middle of the screen. */
public class ExtendedAnnotStyleView extends AnnotStyleView2 {
    public ExtendedAnnotStyleView(LifecycleOwner lifecycleOwner, ViewGroup container) {
        // Builds the same panel as its base, and its anchor starts as that panel.
        super(lifecycleOwner, container);
    }
}
