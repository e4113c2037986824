package styleview;

import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

/** The preset bar of a tablet: the saved-signature choice is shown beside its {@link #container}. */
public class AnnotStyleTabletView extends AnnotStyleView2 {
    public AnnotStyleTabletView(LifecycleOwner lifecycleOwner, ViewGroup container) {
        // Builds the same panel as its base and adds nothing to it.
        super(lifecycleOwner, container);
    }
}
