package app.appbar;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.util.Objects;

/**
 * Passes the window insets to the app bar so it can re-run its layout when they change.
 */
public class WindowInsetsListener implements OnApplyWindowInsetsListener
{
    public final AppBarLayout appBarLayout;
    /** The insets last taken; AppBarLayout keeps its own copy private. */
    public WindowInsetsCompat lastInsets;

    public WindowInsetsListener(AppBarLayout  appBar)
    {
        appBarLayout  = appBar;
    }
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {

        {
            AppBarLayout layout = this.appBarLayout;

            Objects.requireNonNull(layout);
            WindowInsetsCompat topInset2 = null;

            // Insets are stored only when the app bar fits system windows; otherwise null is
            // stored.
            if (layout.getFitsSystemWindows()) {
                topInset2 = insets;
            }
            // Layout is requested only when the stored insets actually change, not on every
            // dispatch.
            if (!Objects.equals(lastInsets, topInset2)) {

                lastInsets = topInset2;
                // The app bar recomputes its scroll ranges when it is laid out again.
                layout.requestLayout();
            }
        }
        // The insets are returned unconsumed so other views still receive them.
        return insets;

    }
}
