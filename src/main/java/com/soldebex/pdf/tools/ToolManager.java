/*
 * Builds a tool object for each mode and keeps one current tool. The view's down, move, up,
 * confirmed single tap and draw calls go to that tool, and so does isCreatingAnnotation. Until
 * setTool is first called, those calls answer false or draw nothing. createTool picks a subclass
 * by mode and carries the previous tool's default mode into the new tool. safeCreateTool uses the
 * current tool as that previous one without switching to the result.
 */
package com.soldebex.pdf.tools;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.ViewGroup;

import com.soldebex.pdf.Annot;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.TileData;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import toolstate.ToolManagerHolder;

/**
 * Creates the viewer's tools and holds the one in use. Each tool change is told to the
 * {@link ToolManagerHolder} made for this manager. As the view's tool handler it hands the gestures
 * on the page to the tool in use; the calls that no tool needs answer "not handled" or do nothing.
 */
public class ToolManager implements PDFViewCtrl.ToolHandler {

    /** A kind of tool. */
    public interface ToolModeBase {
    }

    /** The tools that can be created. */
    public enum ToolMode implements ToolModeBase {
        /**
         * createTool gives STAMPER, SIGNATURE, SMART_PEN_INK, SMART_PEN_MARKUP and
         * ANNOT_EDIT_RECT_GROUP their own classes. The plain Tool treats INK_CREATE, RECT_CREATE,
         * OVAL_CREATE, LINE_CREATE and TEXT_HIGHLIGHT as drags and ignores taps in PAN.
         */
        PAN, ANNOT_EDIT, ANNOT_EDIT_RECT_GROUP, INK_CREATE, SMART_PEN_INK, SMART_PEN_MARKUP, RECT_CREATE,
        OVAL_CREATE, LINE_CREATE, TEXT_CREATE, TEXT_HIGHLIGHT, STAMPER, SIGNATURE, COUNT_MEASUREMENT
    }

    /** A tool in use. */
    public interface Tool {
        ToolModeBase getToolMode();
    }

    /** Told of each annotation that a tool has put on a page. */
    public interface AnnotationAddedListener {
        /**
         * Tool.add calls this after the document lock is released and the annotation's screen
         * region is redrawn; the page number is always above zero there.
         */
        void onAnnotationAdded(Annot annot, int page);
    }

    /**
     * Kept as a ViewGroup, but Tool casts it to PDFViewCtrl, so the view passed in must be one.
     */
    private final ViewGroup pdfViewCtrl;
    /**
     * Only setTool writes this field, and it takes the package Tool class, so the cast in current
     * can't fail; the field is null until the first setTool.
     */
    private Tool tool;
    /**
     * May stay null, and setTool then changes the tool without telling anyone.
     */
    public ToolManagerHolder holder;
    public int theme;
    public boolean showSavedSignature = true;
    public boolean showRichContentOption;
    public boolean autoResizeFreeText = true;
    /**
     * The getters below return these very collections, so callers that add to them change this
     * manager's settings.
     */
    public final HashMap<Integer, Object> annotStyleProperties = new HashMap<>();
    public final Set<String> freeTextFonts = new LinkedHashSet<>();
    public final Set<String> freeTextFontsFromAssets = new LinkedHashSet<>();
    public final Set<String> freeTextFontsFromStorage = new LinkedHashSet<>();
    public AnnotationAddedListener annotationAddedListener;

    public ToolManager(ViewGroup pdfViewCtrl) {
        this.pdfViewCtrl = pdfViewCtrl;
    }

    public ViewGroup getPDFViewCtrl() {
        return pdfViewCtrl;
    }

    /**
     * A new tool of the given mode. It keeps the default mode of the tool it follows, so an edit
     * tool made after the ink tool goes back to ink.
     */
    public Tool createTool(ToolModeBase mode, Tool previous) {
        // Declared as the package's Tool class so that its package-private defaultToolMode can be
        // set below.
        com.soldebex.pdf.tools.Tool created;
        if (mode == ToolMode.STAMPER) {
            created = new RubberStampCreate(this, mode);
        } else if (mode == ToolMode.SIGNATURE) {
            created = new Signature(this, mode);
        } else if (mode == ToolMode.SMART_PEN_INK) {
            created = new SmartPenInk(this, mode);
        } else if (mode == ToolMode.SMART_PEN_MARKUP) {
            created = new SmartPenMarkup(this, mode);
        } else if (mode == ToolMode.ANNOT_EDIT_RECT_GROUP) {
            created = new AnnotEditRectGroup(this, mode);
        } else {
            // Every other mode, PAN and ANNOT_EDIT included, gets the plain Tool.
            created = new com.soldebex.pdf.tools.Tool(this, mode);
        }
        // If the previous tool is null or of another class, the new tool keeps its own mode as
        // default. Otherwise the default passes down a chain: after an ink tool, an edit tool and
        // then a pan tool made from it both report INK_CREATE.
        if (previous instanceof com.soldebex.pdf.tools.Tool) {
            created.defaultToolMode = ((com.soldebex.pdf.tools.Tool) previous).getCurrentDefaultToolMode();
        }
        return created;
    }

    /** A new tool of the given mode that is not put in use. */
    public com.soldebex.pdf.tools.Tool safeCreateTool(ToolModeBase mode) {
        // The cast holds because createTool always returns the package Tool; the holder isn't told
        // because the tool isn't set.
        return (com.soldebex.pdf.tools.Tool) createTool(mode, tool);
    }

    public void setTool(com.soldebex.pdf.tools.Tool tool) {
        // The field is set before the holder is told, so anything reached from this call that asks
        // getTool sees the new tool.
        this.tool = tool;
        if (holder != null) {
            holder.toolChanges.setValue(new ToolManagerHolder.ToolChange(tool));
        }
    }

    public Tool getTool() {
        return tool;
    }

    public int getTheme() {
        return theme;
    }

    public boolean isShowSavedSignature() {
        return showSavedSignature;
    }

    public boolean isShowRichContentOption() {
        return showRichContentOption;
    }

    public boolean isAutoResizeFreeText() {
        return autoResizeFreeText;
    }

    public HashMap<Integer, Object> getAnnotStyleProperties() {
        return annotStyleProperties;
    }

    public Set<String> getFreeTextFonts() {
        return freeTextFonts;
    }

    public Set<String> getFreeTextFontsFromAssets() {
        return freeTextFontsFromAssets;
    }

    public Set<String> getFreeTextFontsFromStorage() {
        return freeTextFontsFromStorage;
    }

    /** The tool in use, or null before one is set. */
    private com.soldebex.pdf.tools.Tool current() {
        return (com.soldebex.pdf.tools.Tool) tool;
    }

    @Override
    public boolean isCreatingAnnotation() {
        return current() != null && current().isCreatingAnnotation();
    }

    @Override
    public void onAnnotPainterUpdated(int pageNumber, long key, TileData tileData) {
    }

    @Override
    public void onChangePointerIcon(PointerIcon pi) {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
    }

    @Override
    public void onControlReady() {
    }

    @Override
    public void onCustomEvent(Object event) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onDocumentDownloadEvent(PDFViewCtrl.DocEventType eventType, int page, int pagesDownloaded, int totalPages, String message) {
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public void onDoubleTapEnd(MotionEvent e) {
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public void onDoubleTapZoomAnimationBegin() {
    }

    @Override
    public void onDoubleTapZoomAnimationEnd() {
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Tool.onDown only starts a new path and answers false, so the view still handles the down
        // event.
        return current() != null && current().onDown(e);
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix) {
        if (current() != null) {
            // Draws the current tool's unfinished drag; the tool's onMove asks for this by
            // invalidating the view.
            current().onDraw(canvas, matrix);
        }
    }

    @Override
    public boolean onDrawEdgeEffects(Canvas canvas, int scrollX, int scrollY) {
        return false;
    }

    @Override
    public boolean onFlingStop() {
        return false;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public boolean onLongPress(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onMove(MotionEvent e1, MotionEvent e2, float x_distance, float y_distance) {
        // Answers true only when the current tool draws with a drag and onDown has started a path.
        return current() != null && current().onMove(e1, e2, x_distance, y_distance);
    }

    @Override
    public void onPageTurning(int old_page, int cur_page) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public boolean onPointerDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onPostSingleTapConfirmed() {
    }

    @Override
    public void onPullEdgeEffects(int edge, float delta_distance) {
    }

    @Override
    public void onReleaseEdgeEffects() {
    }

    @Override
    public void onRenderingFinished() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public boolean onScale(float x, float y) {
        return false;
    }

    @Override
    public boolean onScaleBegin(float x, float y) {
        return false;
    }

    @Override
    public boolean onScaleEnd(float x, float y) {
        return false;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
    }

    @Override
    public void onSetDoc() {
    }

    @Override
    public boolean onShowPress(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Places the tool's annotation at the tap; drag tools, PAN and taps off any page answer
        // false.
        return current() != null && current().onSingleTapConfirmed(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onUp(MotionEvent e, PDFViewCtrl.GestureType reason) {
        // The tool answers true whenever it took the gesture as a drawing drag, even if no
        // annotation results.
        return current() != null && current().onUp(e, reason);
    }
}
