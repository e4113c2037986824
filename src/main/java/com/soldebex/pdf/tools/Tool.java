package com.soldebex.pdf.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.soldebex.pdf.Annot;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.Page;
import com.soldebex.pdf.Rect;
import com.soldebex.pdf.annots.Circle;
import com.soldebex.pdf.annots.FreeText;
import com.soldebex.pdf.annots.Highlight;
import com.soldebex.pdf.annots.Ink;
import com.soldebex.pdf.annots.Line;
import com.soldebex.pdf.annots.Markup;
import com.soldebex.pdf.annots.Square;

import java.util.ArrayList;
import java.util.Arrays;

import app.pdfview.AnnotStyleHelper;
import app.pdfview.DocUtils;
import documents.AnnotStyle;
import documents.FreeTextUtils;
import prefs.DefaultPrefs;
import styles.AnnotStyleManager;
import toolbar.ToolbarButtonItem;

/**
 * A tool of one mode. Its bundle tells which toolbar button made it ("toolbarItem") and whether that
 * button is switched off ("toolmode_disabled"). The tools that draw (ink, rectangle, oval, line,
 * highlight) make their annotation from a drag on the page, the others (free text, count, and the
 * stamp and signature tools) place it at a tap; each in its current style, in page coordinates, on
 * the page under the finger.
 */
public class Tool implements ToolManager.Tool {
    public final ToolManager toolManager;
    public final ToolManager.ToolModeBase mode;
    /**
     * Starts as this tool's own mode; createTool replaces it with the previous tool's, so a run of
     * tools keeps passing one mode on.
     */
    ToolManager.ToolModeBase defaultToolMode;
    public final Bundle bundle = new Bundle();
    public boolean annotSelected;
    public boolean forceSameNextToolMode;
    /** The styles the next annotation is made with. */
    public ArrayList<AnnotStyle> annotStyles = new ArrayList<>();
    /** The finger's points on the screen since it went down. */
    final ArrayList<PointF> path = new ArrayList<>();
    /** The text of the next free text. */
    String text;

    public Tool(ToolManager toolManager, ToolManager.ToolModeBase mode) {
        this.toolManager = toolManager;
        this.mode = mode;
        this.defaultToolMode = mode;
    }

    /** Where the tools keep their settings. */
    public static SharedPreferences getToolPreferences(Context context) {
        return DefaultPrefs.of(context);
    }

    public Bundle getBundle() {
        return bundle;
    }

    @Override
    public ToolManager.ToolModeBase getToolMode() {
        return mode;
    }

    public boolean isEditAnnotTool() {
        return mode == ToolManager.ToolMode.ANNOT_EDIT || mode == ToolManager.ToolMode.ANNOT_EDIT_RECT_GROUP;
    }

    public boolean hasAnnotSelected() {
        return annotSelected;
    }

    /** The mode that creates annotations, which this tool goes back to. */
    public ToolManager.ToolModeBase getCurrentDefaultToolMode() {
        return defaultToolMode;
    }

    public void setForceSameNextToolMode(boolean forceSameNextToolMode) {
        this.forceSameNextToolMode = forceSameNextToolMode;
    }

    /**
     * Makes the next annotations with these styles, and keeps each as its type's current style, the
     * one the preset bar selects when it opens again.
     */
    public void setupAnnotStyles(ArrayList<AnnotStyle> annotStyles) {
        this.annotStyles = annotStyles;
        // Without a toolbar button in the bundle the styles are still saved, under an empty style
        // key.
        ToolbarButtonItem item = bundle.getParcelable("toolbarItem");
        Context context = toolManager.getPDFViewCtrl().getContext();
        for (AnnotStyle style : annotStyles) {
            AnnotStyleHelper.saveCurrentStyle(context, style.annotType, item == null ? "" : item.getStyleKey(),
                    style.serialize());
        }
    }

    PDFViewCtrl getPDFViewCtrl() {
        return (PDFViewCtrl) toolManager.getPDFViewCtrl();
    }

    /** The style of the next annotation: the first of annotStyles, or the type's current style. */
    AnnotStyle getStyle() {
        if (!annotStyles.isEmpty()) {
            return annotStyles.get(0);
        }
        // With no styles set up, the bundle must hold "toolbarItem", or item is null here.
        ToolbarButtonItem item = bundle.getParcelable("toolbarItem");
        return AnnotStyleManager.getInstance().getDefaultStyle(getPDFViewCtrl().getContext(), item.buttonType.getValue(),
                item.getStyleKey());
    }

    /** Whether a drag draws this tool's annotation, instead of scrolling the page. */
    public boolean isCreatingAnnotation() {
        // Only these modes draw from a drag; every other mode acts on a tap.
        return mode == ToolManager.ToolMode.INK_CREATE || mode == ToolManager.ToolMode.RECT_CREATE
                || mode == ToolManager.ToolMode.OVAL_CREATE || mode == ToolManager.ToolMode.LINE_CREATE
                || mode == ToolManager.ToolMode.TEXT_HIGHLIGHT;
    }

    public boolean onDown(MotionEvent e) {
        // Every gesture starts a new path whose first point is the down.
        path.clear();
        path.add(new PointF(e.getX(), e.getY()));
        return false;
    }

    public boolean onMove(MotionEvent e1, MotionEvent e2, float x_distance, float y_distance) {
        // An empty path means no down was seen for this gesture.
        if (!isCreatingAnnotation() || path.isEmpty()) {
            return false;
        }
        // until the finger leaves the touch slop around where it went down, it is a tap, which draws nothing
        PointF down = path.get(0);
        // Only the first move is measured: once a second point is kept, later points are kept even
        // back inside the slop.
        if (path.size() == 1 && Math.hypot(e2.getX() - down.x, e2.getY() - down.y)
                < ViewConfiguration.get(getPDFViewCtrl().getContext()).getScaledTouchSlop()) {
            // True claims the move even while nothing is added.
            return true;
        }
        path.add(new PointF(e2.getX(), e2.getY()));
        // Redraws so onDraw shows the path as it grows.
        getPDFViewCtrl().invalidate();
        return true;
    }

    /**
     * The drag's end makes the annotation on the page where it began: from the finger's points, or for a
     * highlight from the boxes of the text selected between its ends.
     */
    public boolean onUp(MotionEvent e, PDFViewCtrl.GestureType reason) {
        // A tap or a tool that doesn't draw leaves fewer than two points; the path is cleared
        // either way.
        if (!isCreatingAnnotation() || path.size() < 2) {
            path.clear();
            return false;
        }
        PDFViewCtrl view = getPDFViewCtrl();
        PointF start = path.get(0), end = path.get(path.size() - 1);
        // The page under the first point takes every point, even where the finger crossed onto
        // another page; below 1 means off any page.
        int page = view.getPageNumberAt(start.x, start.y);
        // x y pairs: three points fill six doubles.
        double[] points = new double[path.size() * 2];
        for (int i = 0; page > 0 && i < path.size(); i++) {
            System.arraycopy(view.screenToPagePoint(path.get(i).x, path.get(i).y, page), 0, points, i * 2, 2);
        }
        if (page > 0 && mode == ToolManager.ToolMode.TEXT_HIGHLIGHT) {
            view.selectText(start.x, start.y, end.x, end.y);
            // A highlight drops the finger's points for the selection's quads, eight values each;
            // null or empty quads add nothing.
            points = view.getSelection(page).getQuads();
            view.clearSelection();
        }
        if (page > 0 && points != null && points.length > 0) {
            add(page, points);
        }
        // Clearing ends onDraw's preview; the invalidate takes it off the screen.
        path.clear();
        view.invalidate();
        return true;
    }

    /** A tap places the annotation of a tool that doesn't draw; a free text asks for its text first. */
    public boolean onSingleTapConfirmed(MotionEvent e) {
        PDFViewCtrl view = getPDFViewCtrl();
        int page = view.getPageNumberAt(e.getX(), e.getY());
        // Drawing tools act in onUp instead; the pan tool and taps off every page add nothing.
        if (isCreatingAnnotation() || mode == ToolManager.ToolMode.PAN || page < 1) {
            return false;
        }
        // Converted now, while the tap's page is known, for use after the dialog closes.
        double[] point = view.screenToPagePoint(e.getX(), e.getY(), page);
        if (mode == ToolManager.ToolMode.TEXT_CREATE) {
            EditText field = new EditText(view.getContext());
            new AlertDialog.Builder(view.getContext()).setView(field)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        // Only OK adds the free text; cancel leaves the page unchanged. The text
                        // is kept in the field text for create.
                        text = field.getText().toString();
                        add(page, point);
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            add(page, point);
        }
        return true;
    }

    /** Draws what the finger has drawn so far. */
    public void onDraw(Canvas canvas, Matrix matrix) {
        // A single point, such as a tap, draws nothing.
        if (path.size() < 2) {
            return;
        }
        PDFViewCtrl view = getPDFViewCtrl();
        AnnotStyle style = getStyle();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(style.color);
        // Thickness is in page units, so it grows with zoom, but never below one pixel: 2 at zoom
        // 1.5 gives 3, and 0.5 at zoom 1 gives 1.
        paint.setStrokeWidth(Math.max(1, style.thickness * (float) view.getZoom()));
        // the view's canvas scrolls with it, and the points are the screen's
        Path drawn = new Path();
        PointF start = path.get(0), end = path.get(path.size() - 1);
        // Built from the first and last points only and ordered, so a drag up and to the left
        // still gives a positive box.
        RectF box = new RectF(Math.min(start.x, end.x), Math.min(start.y, end.y), Math.max(start.x, end.x), Math.max(start.y, end.y));
        if (mode == ToolManager.ToolMode.OVAL_CREATE) {
            drawn.addOval(box, Path.Direction.CW);
        } else if (mode == ToolManager.ToolMode.RECT_CREATE || mode == ToolManager.ToolMode.TEXT_HIGHLIGHT) {
            drawn.addRect(box, Path.Direction.CW);
        } else {
            drawn.moveTo(start.x, start.y);
            // A line joins the start to the latest point only; ink goes through every point, the
            // first of them being the start again.
            for (PointF point : mode == ToolManager.ToolMode.LINE_CREATE ? path.subList(path.size() - 1, path.size()) : path) {
                drawn.lineTo(point.x, point.y);
            }
        }
        drawn.offset(view.getScrollX(), view.getScrollY());
        canvas.drawPath(drawn, paint);
    }

    /**
     * Puts this tool's annotation from page points on the page, under the document's write lock; the view
     * draws its region anew and the tool manager's listener is told.
     */
    void add(int page, double[] points) {
        PDFViewCtrl view = getPDFViewCtrl();
        PDFDoc doc = view.getDoc();
        Annot annot;
        // The return for a null annotation still passes through the finally, so the lock is always
        // released.
        PDFDoc.Lock(doc.handle);
        try {
            annot = create(doc, getStyle(), points);
            if (annot == null) {
                return;
            }
            Page.AnnotPushBack(doc.getPage(page).handle, annot.handle);
        } finally {
            DocUtils.unlockQuietly(doc);
        }
        // Runs after the lock is released, and only once the annotation is on the page.
        view.updateRect(view.getAnnotScreenRect(annot, page));
        if (toolManager.annotationAddedListener != null) {
            toolManager.annotationAddedListener.onAnnotationAdded(annot, page);
        }
    }

    /**
     * This tool's annotation in the style, from page points: the finger's x y pairs (one pair for a tap), or a
     * highlight's quads; null for a tool that makes none.
     */
    Annot create(PDFDoc doc, AnnotStyle style, double[] points) {
        // The box bounds every x y pair: {10, 20, 30, 5} gives 10, 5 to 30, 20. Quads are read as
        // pairs too, so a highlight's box covers all its quads. At least one pair is needed.
        double x1 = points[0], y1 = points[1], x2 = x1, y2 = y1;
        for (int i = 0; i < points.length; i += 2) {
            x1 = Math.min(x1, points[i]);
            y1 = Math.min(y1, points[i + 1]);
            x2 = Math.max(x2, points[i]);
            y2 = Math.max(y2, points[i + 1]);
        }
        Rect box = new Rect(x1, y1, x2, y2);
        Annot annot;
        if (mode == ToolManager.ToolMode.RECT_CREATE) {
            annot = new Square(Square.Create(doc.handle, box.handle), doc);
        } else if (mode == ToolManager.ToolMode.OVAL_CREATE) {
            annot = new Circle(Circle.Create(doc.handle, box.handle), doc);
        } else if (mode == ToolManager.ToolMode.LINE_CREATE) {
            // A line takes its ends from the first and last pairs, not from the box, so they keep
            // the drag's direction.
            Rect ends = new Rect(points[0], points[1], points[points.length - 2], points[points.length - 1]);
            annot = new Line(Line.Create(doc.handle, ends.handle), doc);
        } else if (mode == ToolManager.ToolMode.INK_CREATE) {
            annot = new Ink(Ink.Create(doc.handle, box.handle), doc);
            for (int i = 0; i < points.length; i += 2) {
                // All points go into path 0, one point per pair.
                Ink.SetPoint(annot.handle, 0, i / 2, points[i], points[i + 1]);
            }
        } else if (mode == ToolManager.ToolMode.TEXT_HIGHLIGHT) {
            annot = new Highlight(Highlight.Create(doc.handle, box.handle), doc);
            // Quads are eight values each; a trailing part of fewer than eight is left out.
            for (int i = 0; i + 8 <= points.length; i += 8) {
                Highlight.SetQuadPoint(annot.handle, i / 8, Arrays.copyOfRange(points, i, i + 8));
            }
        } else if (mode == ToolManager.ToolMode.COUNT_MEASUREMENT) {
            // a round mark in the group's colour, its label as its contents
            annot = new Circle(Circle.Create(doc.handle, new Rect(x1 - 6, y1 - 6, x1 + 6, y1 + 6).handle), doc);
            ((Markup) annot).setInteriorColor(DocUtils.toColorPt(style.color), 3);
            Annot.SetContents(annot.handle, style.options == null ? "" : style.options);
        } else if (mode == ToolManager.ToolMode.TEXT_CREATE) {
            // a line of 12 point text in the text colour, its top left corner at the tap; a free text preset's
            // border colour is none
            Paint measure = new Paint();
            // Needs text set, which only the free text dialog's OK does.
            measure.setTextSize(12);
            // Width is the text's width at size 12 plus 12, height 20: text measuring 40 at (100,
            // 700) gives 100, 680 to 152, 700.
            FreeText freeText = new FreeText(FreeText.Create(doc.handle,
                    new Rect(x1, y1 - 20, x1 + measure.measureText(text) + 12, y1).handle), doc);
            Annot.SetContents(freeText.handle, text);
            Annot.BorderStyle borderStyle = freeText.getBorderStyle();
            Annot.BSSetWidth(borderStyle.handle, 0.0);
            Annot.SetBorderStyle(freeText.handle, borderStyle.handle);
            freeText.setColor(DocUtils.toColorPt(style.textColor), 3);
            Annot.RefreshAppearance(freeText.handle);
            if (style.font != null) {
                FreeTextUtils.setFont(freeText, style.font.fontName);
            }
            // Returns before the shared steps below, so a free text takes no fill, no thickness
            // and not style.color.
            return freeText;
        } else {
            return null;
        }
        // A fill with zero alpha leaves the interior unset; for a count mark a visible fill
        // replaces the colour set above.
        if (annot instanceof Markup && Color.alpha(style.fillColor) != 0) {
            ((Markup) annot).setInteriorColor(DocUtils.toColorPt(style.fillColor), 3);
        }
        Annot.BorderStyle borderStyle = annot.getBorderStyle();
        Annot.BSSetWidth(borderStyle.handle, style.thickness);
        Annot.SetBorderStyle(annot.handle, borderStyle.handle);
        // A fully transparent colour is set with 0 components, which in PDF means no colour.
        annot.setColor(DocUtils.toColorPt(style.color), Color.alpha(style.color) == 0 ? 0 : 3);
        // Last, so the appearance shows the fill, border and colour set before it.
        Annot.RefreshAppearance(annot.handle);
        return annot;
    }
}
