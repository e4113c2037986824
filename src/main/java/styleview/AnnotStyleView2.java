/*
 * Builds the preset bar in code and adds it to the bottom of the container during construction.
 * Taps fan out to three listener lists that callers fill directly: slot taps pass the slot's
 * index, edit taps pass nothing, and close taps first hide the bar. Every fan-out walks a copy of
 * its list, so a listener may add or remove listeners while it is being called. The panel starts
 * invisible, and nothing in this class makes it visible again; dismiss only hides it.
 */
package styleview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;

import com.soldebex.pdf.tools.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The preset bar, put at the bottom of {@link #container}: four slots (or, for stamps, signatures
 * and counts, a preview), an edit button and a close button. It starts hidden.
 */
public class AnnotStyleView2 {

    public interface PresetCloseListener {
        void onPresetClose();
    }

    /** Told of a tap on the edit button, or on the slot at {@code position}. */
    public interface ItemClickListener {
        default void onItemClick() {
        }

        default void onItemClick(int position) {
        }
    }

    public final ViewGroup container;
    public final LinearLayout panel;
    /** The view that the style dialog is shown beside. */
    public View anchor;
    public final List<StyleItemView> itemViews = new ArrayList<>();
    public final PresetView presetView;
    public final Button editButton;
    public final Button closeButton;
    public final List<PresetCloseListener> toolListeners = new ArrayList<>();
    public final List<ItemClickListener> presetClickListeners = new ArrayList<>();
    public final List<ItemClickListener> itemClickListeners = new ArrayList<>();
    final LifecycleOwner lifecycleOwner;

    public AnnotStyleView2(LifecycleOwner lifecycleOwner, ViewGroup container) {
        this.lifecycleOwner = lifecycleOwner;
        this.container = container;
        Context context = container.getContext();
        panel = new LinearLayout(context);
        panel.setGravity(Gravity.CENTER_VERTICAL);
        panel.setBackgroundResource(R.color.annot_preset_bar);
        // Four slots of weight 1 and width 0 split the free width equally, and each reports its
        // index, 0 to 3, on a tap.
        for (int i = 0; i < 4; i++) {
            StyleItemView itemView = new StyleItemView(context);
            int position = i;
            itemView.setOnClickListener(v -> {
                for (ItemClickListener listener : new ArrayList<>(itemClickListeners)) {
                    listener.onItemClick(position);
                }
            });
            itemViews.add(itemView);
            panel.addView(itemView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        presetView = new PresetView(context);
        presetView.setVisibility(View.GONE);
        // Weight 4 matches the four slots together, so swapping the slots for the preview in
        // showPresetView keeps the same width.
        panel.addView(presetView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 4));
        editButton = new Button(context);
        editButton.setText(R.string.annot_preset_edit);
        editButton.setOnClickListener(v -> {
            for (ItemClickListener listener : new ArrayList<>(presetClickListeners)) {
                listener.onItemClick();
            }
        });
        panel.addView(editButton);
        closeButton = new Button(context);
        closeButton.setText(R.string.annot_preset_close);
        closeButton.setOnClickListener(v -> {
            // The bar starts hiding before the close listeners run.
            dismiss(true);
            for (PresetCloseListener listener : new ArrayList<>(toolListeners)) {
                listener.onPresetClose();
            }
        });
        panel.addView(closeButton);
        // INVISIBLE, unlike GONE, keeps the panel laid out, so getHeight in dismiss still reports
        // its height.
        panel.setVisibility(View.INVISIBLE);
        // The panel serves as the anchor until a caller assigns another view.
        anchor = panel;
        container.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public Context getViewContext() {
        return container.getContext();
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    /** Shows the preview in place of the slots, or the slots again. */
    public void showPresetView(boolean show) {
        presetView.setVisibility(show ? View.VISIBLE : View.GONE);
        for (StyleItemView itemView : itemViews) {
            itemView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /** Hides the bar, sliding it down when {@code animate} is set. */
    public void dismiss(boolean animate) {
        // A slide still running is cancelled first, so two dismiss calls do not overlap.
        panel.animate().cancel();
        if (!animate) {
            panel.setVisibility(View.INVISIBLE);
            return;
        }
        // Slides the panel down by its own height over 100 ms, so a 120 px panel ends 120 px
        // lower, below its bottom-gravity spot. The translation stays after the slide ends.
        panel.animate().translationY(panel.getHeight()).setDuration(100).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The panel hides only once the slide has finished.
                panel.setVisibility(View.INVISIBLE);
            }
        });
    }
}
