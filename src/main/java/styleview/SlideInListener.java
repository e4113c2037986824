package styleview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Shows the preset bar as it starts to slide in. */
public class SlideInListener extends AnimatorListenerAdapter {
    final AnnotStyleView2 view;

    public SlideInListener(AnnotStyleView2 view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Made visible when the slide starts, not when it ends, so the bar can be seen sliding in.
        view.panel.setVisibility(View.VISIBLE);
    }
}
