package q0;

import android.view.View;

/**
 * A command that an accessibility action runs on a view: the role of androidx.core's
 * AccessibilityViewCommand, which the androidx.core in the build (1.0.1) lacks.
 */
public interface d_2 {

    /** runs the command on the view; true when it was handled */
    boolean a(View view, a_2 arguments);

    /** the action's arguments */
    interface a_2 {
    }
}
