/*
 * A test fixture that builds an activity, a tool manager on a frame layout and its holder, a view
 * model, the preset bar and the presenter joining them. choose creates a tool, tags it with a
 * toolbar item when a button type is given, sets it on the manager and runs the looper.
 */
package app.annot.preset;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.soldebex.pdf.tools.R;
import com.soldebex.pdf.tools.Tool;
import com.soldebex.pdf.tools.ToolManager;
import com.soldebex.pdf.widget.preset.signature.SavedSignatureSource;
import com.soldebex.pdf.widget.toolbar.builder.ToolbarButtonType;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.HashSet;

import styleview.AnnotStyleView2;
import toolbar.ToolbarButtonItem;
import toolstate.ToolManagerHolder;

/** A screen that joins the preset bar to a tool manager, as the viewer does. */
class PresetBarHost {
    final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    final FrameLayout container = new FrameLayout(activity);
    final ToolManager toolManager = new ToolManager(container);
    final ToolManagerHolder holder = new ToolManagerHolder(toolManager);
    final AnnotViewModel viewModel = new AnnotViewModel(activity.getApplication());
    final AnnotStyleView2 bar;
    final AnnotStylePresenter presenter;

    PresetBarHost() {
        activity.setContentView(container);
        bar = new AnnotStyleView2(activity, container);
        presenter = new AnnotStylePresenter(activity, activity.getSupportFragmentManager(), viewModel, holder,
                new SavedSignatureSource(activity), bar, new HashSet<>());
    }

    Tool choose(ToolManager.ToolMode mode, ToolbarButtonType type, String styleKey) {
        Tool tool = (Tool) toolManager.createTool(mode, null);
        if (type != null) {
            // The presenter finds the item under the toolbarItem key; every button type is given
            // the same drawable.
            tool.getBundle().putParcelable("toolbarItem", new ToolbarButtonItem(type, R.drawable.ic_annot_signature, styleKey));
        }
        toolManager.setTool(tool);
        idle();
        return tool;
    }

    static void idle() {
        // Runs main-looper tasks that fall due within the next second, which covers both posted
        // and briefly delayed UI work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Lets the background loads finish, then delivers their results. */
    static void finishLoads() throws Exception {
        // Waiting on an empty task queued after the loads lets them finish first if the worker
        // runs its tasks in order; idle then delivers the results they posted.
        schedulers.Workers.background.submit(() -> { }).get();
        idle();
    }

    Fragment dialog(String tag) {
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
