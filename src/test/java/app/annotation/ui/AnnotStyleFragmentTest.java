/*
 * Tests the signature creation screen opened from the signature tool's preset bar: typed names in
 * three font slots, the PDF that done writes, the saved-signature count, drawn ink and per-slot
 * styles. Host wires the same chain PresetBarHost does but keeps only the bar and the tool. open
 * clicks edit, answers the saved-or-new choice when it shows, and takes the screen from the
 * picker's child fragments. Several tests open a second Host to check what was persisted.
 */
package app.annotation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.soldebex.pdf.controls.AnnotStyleDialog;
import com.soldebex.pdf.controls.AnnotStyleDialogFragment;
import com.soldebex.pdf.tools.R;
import com.soldebex.pdf.tools.Tool;
import com.soldebex.pdf.tools.ToolManager;
import com.soldebex.pdf.widget.preset.signature.SavedSignatureSource;
import com.soldebex.pdf.widget.preset.signature.SignaturePresetChoiceDialog;
import com.soldebex.pdf.widget.toolbar.builder.ToolbarButtonType;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;

import app.annot.preset.AnnotStylePresenter;
import app.annot.preset.AnnotViewModel;
import app.pdfview.SignatureStore;
import documents.AnnotStyle;
import listeners.SignatureListener;
import prefs.DefaultPrefs;
import sigpicker.SignaturePicker;
import styleview.AnnotStyleView2;
import toolbar.ToolbarButtonItem;
import toolstate.ToolManagerHolder;

@RunWith(RobolectricTestRunner.class)
public class AnnotStyleFragmentTest {

    /** The signature tool's preset bar, joined as the viewer joins it: its edit button opens the screen. */
    static class Host {
        final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final AnnotStyleView2 bar;
        final Tool tool;
        SignaturePicker picker;
        AnnotStyleFragment screen;

        Host() {
            FrameLayout container = new FrameLayout(activity);
            activity.setContentView(container);
            ToolManager toolManager = new ToolManager(container);
            bar = new AnnotStyleView2(activity, container);
            // The presenter is not stored; building it is what joins the bar's edit button to the
            // tool manager.
            new AnnotStylePresenter(activity, activity.getSupportFragmentManager(), new AnnotViewModel(activity.getApplication()),
                    new ToolManagerHolder(toolManager), new SavedSignatureSource(activity), bar, new HashSet<>());
            tool = (Tool) toolManager.createTool(ToolManager.ToolMode.SIGNATURE, null);
            tool.getBundle().putParcelable("toolbarItem", new ToolbarButtonItem(ToolbarButtonType.SIGNATURE, R.drawable.ic_annot_signature, ""));
            toolManager.setTool(tool);
            idle();
        }

        AnnotStyleFragment open() throws Exception {
            bar.editButton.performClick();
            finishLoads();
            // When no choice dialog is shown, the picker is expected to be up already.
            SignaturePresetChoiceDialog choice = (SignaturePresetChoiceDialog) activity.getSupportFragmentManager().findFragmentByTag(SignaturePresetChoiceDialog.TAG);
            if (choice != null) {
                // With saved signatures, the preset asks: a saved one, or a new one.
                ((AlertDialog) choice.getDialog()).getListView().performItemClick(null, 1, 1);
                finishLoads();
            }
            picker = (SignaturePicker) activity.getSupportFragmentManager().findFragmentByTag(SignaturePicker.TAG);
            // The screen sits in the picker's child fragment manager under the
            // signature_create_host container, not in the activity's manager.
            screen = (AnnotStyleFragment) picker.getChildFragmentManager().findFragmentById(R.id.signature_create_host);
            // A further wait lets loads started by the screen itself finish before it is returned.
            finishLoads();
            return screen;
        }

        /** The toolbar's done action; the signature it makes, as the signature tool's preset. */
        String done() {
            ((Toolbar) screen.contentView.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.controls_action_edit, 0);
            idle();
            // An empty style list means done produced no signature, which callers read as null.
            return tool.annotStyles.isEmpty() ? null : tool.annotStyles.get(0).presetKey;
        }
    }

    /** Lets the background loads (the signature presets, the fonts) finish, then delivers their results. */
    static void finishLoads() throws Exception {
        // Waiting on an empty task queued after the loads lets them finish first if the worker
        // runs tasks in order; idle then runs their posted results.
        schedulers.Workers.background.submit(() -> { }).get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void typingShowsThePreviewInTheChosenSlotWhichIsKept() throws Exception {
        Host host = new Host();
        AnnotStyleFragment screen = host.open();
        // Typing is the starting mode, and each slot's font must point at a real file.
        assertTrue(screen.isTypingMode());
        for (AnnotStyle style : screen.styles) {
            assertTrue(new File(style.font.filePath).isFile());
        }
        // Slots 0 and 2 have different fonts, so selecting slot 2 below can be seen through
        // screen.font.
        assertNotEquals(screen.styles.get(0).font, screen.styles.get(2).font);
        screen.typedSignatureText.setText("Jane");
        idle();
        assertEquals("Jane", screen.previewText.getText().toString());
        // The preview copies the input's text size as well as its text.
        assertEquals(screen.typedSignatureText.getTextSize(), screen.previewText.getTextSize(), 0);

        screen.thirdStyleView.performClick();
        assertTrue(screen.thirdStyleView.isSelected());
        assertFalse(screen.firstStyleView.isSelected());
        assertEquals(screen.styles.get(2).font, screen.font);
        host.done();
        // Done stores the chosen slot index in the tool preferences, and a fresh Host then reopens
        // with slot 2 selected.
        assertEquals(2, Tool.getToolPreferences(host.activity).getInt(AnnotStyleFragment.SELECTED_STYLE_INDEX, 0));

        AnnotStyleFragment again = new Host().open();
        assertTrue(again.thirdStyleView.isSelected());
        assertEquals(again.styles.get(2).font, again.font);
    }

    @Test
    public void doneWritesTheTypedNameAsACroppedOnePagePdf() throws Exception {
        Host host = new Host();
        AnnotStyleFragment screen = host.open();
        // With no name, done makes nothing and the screen stays.
        assertNull(host.done());
        assertTrue(host.picker.isAdded());

        // This starts true, so the later assertion proves the callback ran with false and was not
        // merely skipped.
        boolean[] saved = {true};
        SignatureListener picker = screen.listener;
        // Wraps the screen's listener to record saveSignature, then forwards the call so the
        // picker still closes and the signature is placed.
        screen.listener = new SignatureListener() {
            @Override
            public void onSignatureCreated(String path, boolean saveSignature) {
                saved[0] = saveSignature;
                picker.onSignatureCreated(path, saveSignature);
            }

            @Override
            public void onAnnotStyleDialogFragmentDismissed(AnnotStyleDialogFragment dialog) {
            }
        };
        screen.saveSignatureCheckBox.setChecked(false);
        screen.typedSignatureText.setText("Jane Doe");
        String path = host.done();
        assertFalse(saved[0]);
        assertFalse(host.picker.isAdded());
        // Not saved: the signature is placed, but isn't among the saved ones.
        assertTrue(SignatureStore.Holder.INSTANCE.getSavedSignatures(host.activity).isEmpty());
        try (PDDocument pdf = PDDocument.load(new File(path))) {
            assertEquals(1, pdf.getNumberOfPages());
            PDPage page = pdf.getPage(0);
            assertEquals(0, page.getAnnotations().size());
            assertEquals("Jane Doe", new PDFTextStripper().getText(pdf).trim());
            // The media box is cropped around the text, to under 300 by 100 points.
            assertTrue(page.getMediaBox().getWidth() < 300 && page.getMediaBox().getHeight() < 100);
            // The text is drawn through a form XObject; its first font, with the six-capital
            // subset prefix removed, must be the serif italic face.
            PDFormXObject text = (PDFormXObject) page.getResources().getXObject(page.getResources().getXObjectNames().iterator().next());
            COSName font = text.getResources().getFontNames().iterator().next();
            assertEquals("DejaVuSerif-Italic", text.getResources().getFont(font).getName().replaceFirst("^[A-Z]{6}\\+", ""));
        }
    }

    // The choice between a saved signature and a new one counts the saved ones each time it shows.
    @Test
    public void theChoiceCountsTheSignaturesSavedSinceItLastShowed() throws Exception {
        Host host = new Host();
        // On the second pass a signature is already saved, so open answers the choice dialog; the
        // save box is left at its default, which must save, since two are counted below.
        for (String name : new String[]{"Jane", "Jane Doe"}) {
            host.open().typedSignatureText.setText(name);
            host.done();
        }
        host.bar.editButton.performClick();
        finishLoads();
        SignaturePresetChoiceDialog choice = (SignaturePresetChoiceDialog) host.activity.getSupportFragmentManager().findFragmentByTag(SignaturePresetChoiceDialog.TAG);
        // Row 0 is the saved-signatures entry, with the count read at this showing.
        assertEquals("Saved signatures (2)", ((AlertDialog) choice.getDialog()).getListView().getAdapter().getItem(0));
    }

    @Test
    public void drawingDoneFinishesTheInkCapture() throws Exception {
        Host host = new Host();
        AnnotStyleFragment screen = host.open();
        screen.modeGroup.check(R.id.signature_mode_draw);
        assertFalse(screen.isTypingMode());
        AnnotStyleFragment.SignatureView pad = screen.signatureView;
        // The view and its inner pad are both given a 400 by 200 layout before any touches, so the
        // stroke falls inside them.
        pad.layout(0, 0, 400, 200);
        pad.inkCapture.pad.layout(0, 0, 400, 200);
        // Down, move and up make one straight stroke from (50,50) to (250,150).
        pad.inkCapture.pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pad.inkCapture.pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 250, 150, 0));
        pad.inkCapture.pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 250, 150, 0));
        String path = host.done();
        try (PDDocument pdf = PDDocument.load(new File(path))) {
            assertEquals(1, pdf.getNumberOfPages());
            // The stroke's 200 by 100 points, its thickness and 10 points on each side.
            assertEquals(223, pdf.getPage(0).getMediaBox().getWidth(), 3);
            assertEquals(123, pdf.getPage(0).getMediaBox().getHeight(), 3);
        }
    }

    @Test
    public void theSlotStyleDialogSavesTheStyleUnderTheSlotKeyAndShowsIt() throws Exception {
        AnnotStyleFragment screen = new Host().open();
        // Tapping slot 0's view opens its style dialog in the screen's child fragment manager.
        screen.firstStyleView.performClick();
        idle();
        AnnotStyleDialog dialog = (AnnotStyleDialog) screen.getChildFragmentManager().findFragmentByTag(AnnotStyleDialog.TAG);
        ((ViewGroup) dialog.styleView.getChildAt(1)).getChildAt(4).performClick();
        dialog.dismiss();
        idle();
        int blue = screen.getResources().getIntArray(R.array.annot_style_colors)[4];
        // The style is read back from the default prefs under slot 0's key, and it must keep the
        // slot's font while taking the new colour.
        AnnotStyle kept = AnnotStyle.deserialize(DefaultPrefs.of(screen.getContext()).getString(screen.getStyleKey(0), null));
        assertEquals(blue, kept.color);
        assertEquals(screen.styles.get(0).font, kept.font);
        // The slot view is tinted with SRC_ATOP and the preview recoloured, so the change shows
        // without reopening the screen.
        assertEquals(new PorterDuffColorFilter(blue, PorterDuff.Mode.SRC_ATOP), screen.firstStyleView.getColorFilter());
        assertEquals(blue, screen.previewText.getCurrentTextColor());
    }
}
