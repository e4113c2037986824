// Stand-in for the PDF engine's viewer natives (the engine's library can't be had): a Robolectric shadow that gives
// com.soldebex.pdf.PDFViewCtrl's natives bodies. A view handle names a Viewer: the document it was handed, its size,
// page layout, view mode, zoom, rotation and scroll position; page geometry comes from the document through PDFBox.
// The renderer isn't rebuilt: a page draws as a blank bitmap. Search finds text with PDFBox's text stripper; a
// document from a URL is fetched through the view's own downloader (PrivateDownloader.partDownloadRequested).
// Results go back through the view's RenderCallback, as the engine's do.
package shadows;

import android.view.View;

import com.soldebex.common.Handles;
import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.Action;
import com.soldebex.pdf.Annot;
import com.soldebex.pdf.DocumentConversion;
import com.soldebex.pdf.ExternalAnnotManager;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.PDFViewCtrl.DocEventType;
import com.soldebex.pdf.PDFViewCtrl.PagePresentationMode;
import com.soldebex.pdf.PDFViewCtrl.PageViewMode;
import com.soldebex.pdf.Rect;
import com.soldebex.pdf.ocg.Context;
import com.soldebex.sdf.Obj;
import com.soldebex.sdf.ObjSet;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(className = "com.soldebex.pdf.PDFViewCtrl", isInAndroidSdk = false)
public class ShadowPDFViewCtrl extends ShadowViewGroup {
    @RealObject
    private View pdfViewCtrl;

    /** The native side of one view. Canvas coordinates are pixels from the top left of the laid-out pages. */
    static final class Viewer {
        View view;
        Object callback;
        volatile long doc;
        int width, height;
        int mode = PagePresentationMode.SINGLE.value, viewMode = PageViewMode.FIT_PAGE.value, refViewMode = PageViewMode.FIT_PAGE.value, pageBox = 1, rotation, thumbSize = 200;
        double zoom = 1.0, hpos, vpos;
        int[] spacing = {0, 0, 0, 0};
        volatile int current = 1;
        int sequence = 1;
        long ocgContext;
        int horizontalAlign, verticalAlign;
        final List<Snapshot> states = new ArrayList<>();
        int state;
        final Set<Long> hidden = new HashSet<>();
        Match selection;
    }

    /** Text found on one page: where its characters start, a quad for each, and the text. */
    static final class Match {
        final int page, start;
        final double[] quads;
        final String text;

        Match(int page, int start, double[] quads, String text) {
            this.page = page;
            this.start = start;
            this.quads = quads;
            this.text = text;
        }
    }

    /**
     * Where the pages of the shown canvas lie: rects[page] = x1 y1 x2 y2, and the canvas's size. A canvas is at least
     * the view's size, with its pages in the middle; scrolling moves the view over it.
     */
    static final class Layout {
        final double[][] rects;
        final List<int[]> rows;
        double width, height;

        Layout(int pageCount, List<int[]> rows) {
            this.rects = new double[pageCount + 1][];
            this.rows = rows;
        }
    }

    private static final Map<COSDictionary, List<TextPosition>> pageText = new WeakHashMap<>();

    private static Viewer viewer(long handle) {
        return Handles.get(handle, Viewer.class);
    }

    private static PDDocument pdf(Viewer v) {
        if (v.doc == 0L || Handles.get(v.doc) == null) {
            return null;
        }
        return PDFDoc.document(v.doc).pdf;
    }

    private static int pageCount(Viewer v) {
        PDDocument pdf = pdf(v);
        return pdf == null ? 0 : pdf.getNumberOfPages();
    }

    private static boolean continuous(Viewer v) {
        return v.mode == PagePresentationMode.SINGLE_CONT.value || v.mode == PagePresentationMode.FACING_CONT.value
                || v.mode == PagePresentationMode.FACING_COVER_CONT.value;
    }

    /** Whether the row that starts with this page is a pair: in facing modes each is, with a cover all but page 1. */
    private static boolean paired(Viewer v, int page) {
        return v.mode == PagePresentationMode.FACING.value || v.mode == PagePresentationMode.FACING_CONT.value
                || v.mode == PagePresentationMode.FACING_VERT.value
                || (v.mode == PagePresentationMode.FACING_COVER.value || v.mode == PagePresentationMode.FACING_COVER_CONT.value
                        || v.mode == PagePresentationMode.FACING_COVER_VERT.value) && page > 1;
    }

    /** The rows of pages that the presentation mode makes: one page a row, pairs, or a cover page and pairs. */
    private static List<int[]> rows(Viewer v) {
        List<int[]> rows = new ArrayList<>();
        int count = pageCount(v);
        for (int page = 1; page <= count; ) {
            int size = paired(v, page) ? Math.min(2, count - page + 1) : 1;
            int[] row = new int[size];
            for (int i = 0; i < size; i++) {
                row[i] = page++;
            }
            rows.add(row);
        }
        return rows;
    }

    private static int rowOf(List<int[]> rows, int page) {
        for (int i = 0; i < rows.size(); i++) {
            for (int p : rows.get(i)) {
                if (p == page) {
                    return i;
                }
            }
        }
        return 0;
    }

    private static PDRectangle box(Viewer v, int page) {
        PDPage pdPage = pdf(v).getPage(page - 1);
        switch (v.pageBox) {
            case 0: return pdPage.getMediaBox();
            case 2: return pdPage.getBleedBox();
            case 3: return pdPage.getTrimBox();
            case 4: return pdPage.getArtBox();
            default: return pdPage.getCropBox();
        }
    }

    /** Quarter turns clockwise that a page shows with: its own rotation and the view's. */
    private static int turns(Viewer v, int page) {
        return Math.floorMod(pdf(v).getPage(page - 1).getRotation() / 90 + v.rotation, 4);
    }

    /** The page's size on the screen at zoom 1, in points: width and height after rotation. */
    private static double[] size(Viewer v, int page) {
        PDRectangle box = box(v, page);
        boolean sideways = turns(v, page) % 2 == 1;
        return new double[] {sideways ? box.getHeight() : box.getWidth(), sideways ? box.getWidth() : box.getHeight()};
    }

    /** The layout of the canvas that holds the current page; in continuous modes one canvas holds them all. */
    private static Layout layout(Viewer v) {
        List<int[]> rows = rows(v);
        return layout(v, continuous(v) || rows.isEmpty() ? rows : rows.subList(rowOf(rows, v.current), rowOf(rows, v.current) + 1));
    }

    private static Layout layout(Viewer v, List<int[]> rows) {
        Layout layout = new Layout(pageCount(v), rows);
        double padX = v.spacing[2], padY = v.spacing[3], y = padY, width = 0;
        double[] rowWidths = new double[rows.size()], rowHeights = new double[rows.size()];
        for (int r = 0; r < rows.size(); r++) {
            for (int page : rows.get(r)) {
                double[] size = size(v, page);
                rowWidths[r] += size[0] * v.zoom + (rowWidths[r] > 0 ? v.spacing[0] : 0);
                rowHeights[r] = Math.max(rowHeights[r], size[1] * v.zoom);
            }
            width = Math.max(width, rowWidths[r]);
        }
        for (int r = 0; r < rows.size(); r++) {
            double x = padX + (width - rowWidths[r]) * (v.horizontalAlign + 1) / 2;
            for (int page : rows.get(r)) {
                double[] size = size(v, page);
                double top = y + (rowHeights[r] - size[1] * v.zoom) * (v.verticalAlign + 1) / 2;
                layout.rects[page] = new double[] {x, top, x + size[0] * v.zoom, top + size[1] * v.zoom};
                x += size[0] * v.zoom + v.spacing[0];
            }
            y += rowHeights[r] + (r + 1 < rows.size() ? v.spacing[1] : 0);
        }
        layout.width = Math.max(width + 2 * padX, v.width);
        layout.height = Math.max(y + padY, v.height);
        double originX = (layout.width - width - 2 * padX) * (v.horizontalAlign + 1) / 2, originY = (layout.height - y - padY) * (v.verticalAlign + 1) / 2;
        for (double[] r : layout.rects) {
            if (r != null) {
                r[0] += originX;
                r[1] += originY;
                r[2] += originX;
                r[3] += originY;
            }
        }
        return layout;
    }

    private static void clampScroll(Viewer v, Layout layout) {
        v.hpos = Math.max(0, Math.min(v.hpos, layout.width - v.width));
        v.vpos = Math.max(0, Math.min(v.vpos, layout.height - v.height));
    }

    /** In continuous modes the current page is the one that shows most on the screen. */
    private static void updateCurrentPage(Viewer v, Layout layout) {
        if (!continuous(v)) {
            return;
        }
        double best = 0;
        for (int page = 1; page < layout.rects.length; page++) {
            double[] r = screenRect(v, layout, page);
            double area = Math.max(0, Math.min(r[2], v.width) - Math.max(r[0], 0)) * Math.max(0, Math.min(r[3], v.height) - Math.max(r[1], 0));
            if (area > best) {
                best = area;
                v.current = page;
            }
        }
    }

    private static double[] screenRect(Viewer v, Layout layout, int page) {
        double[] r = layout.rects[page];
        return new double[] {r[0] - v.hpos, r[1] - v.vpos, r[2] - v.hpos, r[3] - v.vpos};
    }

    /** A point on a page (PDF points, y up) on the canvas, through the page's box, rotation and the zoom. */
    private static double[] pageToCanvas(Viewer v, Layout layout, int page, double x, double y) {
        PDRectangle box = box(v, page);
        double w = box.getWidth(), h = box.getHeight(), dx = x - box.getLowerLeftX(), dy = h - (y - box.getLowerLeftY());
        double[] turned;
        switch (turns(v, page)) {
            case 1: turned = new double[] {h - dy, dx}; break;
            case 2: turned = new double[] {w - dx, h - dy}; break;
            case 3: turned = new double[] {dy, w - dx}; break;
            default: turned = new double[] {dx, dy};
        }
        double[] r = layout.rects[page];
        return new double[] {r[0] + turned[0] * v.zoom, r[1] + turned[1] * v.zoom};
    }

    private static double[] canvasToPage(Viewer v, Layout layout, int page, double cx, double cy) {
        PDRectangle box = box(v, page);
        double[] r = layout.rects[page];
        double tx = (cx - r[0]) / v.zoom, ty = (cy - r[1]) / v.zoom, w = box.getWidth(), h = box.getHeight();
        double[] plain;
        switch (turns(v, page)) {
            case 1: plain = new double[] {ty, h - tx}; break;
            case 2: plain = new double[] {w - tx, h - ty}; break;
            case 3: plain = new double[] {w - ty, tx}; break;
            default: plain = new double[] {tx, ty};
        }
        return new double[] {box.getLowerLeftX() + plain[0], box.getLowerLeftY() + h - plain[1]};
    }

    /** The page under a screen point, or 0. */
    private static int pageAt(Viewer v, Layout layout, double x, double y) {
        for (int page = 1; page < layout.rects.length; page++) {
            if (layout.rects[page] != null) {
                double[] r = screenRect(v, layout, page);
                if (x >= r[0] && x <= r[2] && y >= r[1] && y <= r[3]) {
                    return page;
                }
            }
        }
        return 0;
    }

    /** Changes the layout keeping the page point under the screen point (x, y) where it is. */
    private static void relayout(Viewer v, double x, double y, Runnable change) {
        if (pageCount(v) == 0) {
            change.run();
            return;
        }
        Layout before = layout(v);
        int page = pageAt(v, before, x, y);
        page = page > 0 ? page : v.current;
        double[] pagePoint = canvasToPage(v, before, page, x + v.hpos, y + v.vpos);
        change.run();
        Layout after = layout(v);
        if (after.rects[page] != null) {
            double[] canvas = pageToCanvas(v, after, page, pagePoint[0], pagePoint[1]);
            v.hpos = canvas[0] - x;
            v.vpos = canvas[1] - y;
        }
        clampScroll(v, after);
        updateCurrentPage(v, after);
    }

    /** The zoom at which the current page's row fits the view in the given view mode. */
    private static double refZoom(Viewer v, int viewMode) {
        return refZoom(v, viewMode, v.current);
    }

    /** The zoom that a page's row gets when it is turned to: fitted by the fit mode, or in free zoom by the reference view mode. */
    private static double turnZoom(Viewer v, int page) {
        return refZoom(v, v.viewMode <= PageViewMode.FIT_HEIGHT.value ? v.viewMode : v.refViewMode, page);
    }

    /** The zoom at which the row of a page fits the view in the given view mode. */
    private static double refZoom(Viewer v, int viewMode, int pageOfRow) {
        if (pageCount(v) == 0 || v.width <= 0 || v.height <= 0 || viewMode > PageViewMode.FIT_HEIGHT.value) {
            return v.zoom;
        }
        List<int[]> rows = rows(v);
        double width = 0, height = 0;
        int[] row = rows.get(rowOf(rows, pageOfRow));
        for (int page : row) {
            double[] size = size(v, page);
            width += size[0];
            height = Math.max(height, size[1]);
        }
        double byWidth = (v.width - 2.0 * v.spacing[2] - (row.length - 1) * v.spacing[0]) / width;
        double byHeight = (v.height - 2.0 * v.spacing[3]) / height;
        return viewMode == PageViewMode.FIT_WIDTH.value ? byWidth : viewMode == PageViewMode.FIT_HEIGHT.value ? byHeight : Math.min(byWidth, byHeight);
    }

    private static void fit(Viewer v) {
        if (v.viewMode <= PageViewMode.FIT_HEIGHT.value) {
            v.zoom = refZoom(v, v.viewMode);
        }
    }

    private static boolean gotoPage(Viewer v, int page) {
        if (page < 1 || page > pageCount(v)) {
            return false;
        }
        if (!continuous(v) && rowOf(rows(v), page) != rowOf(rows(v), v.current)) {
            v.zoom = turnZoom(v, page);
        }
        v.current = page;
        Layout layout = layout(v);
        if (continuous(v)) {
            v.vpos = layout.rects[page][1] - v.spacing[3];
        } else {
            v.hpos = 0;
            v.vpos = 0;
        }
        clampScroll(v, layout);
        return true;
    }

    private static void callback(Viewer v, String name, Object... args) {
        for (Method method : v.callback.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                try {
                    method.setAccessible(true);
                    method.invoke(v.callback, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                return;
            }
        }
    }

    private static void docEvent(Viewer v, int type, long doc, int page, String message) {
        callback(v, "PartDownloadedProcCallback", type, doc, page, 0, message, v.view);
    }

    /** Hands the view an opened document and reports it as a download would: opened, each page, finished. */
    private static void opened(Viewer v, PDFDoc doc, String path) {
        v.doc = doc.handle;
        v.current = 1;
        docEvent(v, DocEventType.OPENED.code, doc.handle, 0, path);
        for (int page = 1; page <= pageCount(v); page++) {
            docEvent(v, DocEventType.PAGE.code, doc.handle, page, path);
        }
        docEvent(v, DocEventType.FINISHED.code, doc.handle, 0, path);
    }

    // The view's life

    @Implementation
    protected long[] PDFViewCtrlCreate(@ClassName("com.soldebex.pdf.PDFViewCtrl$RenderCallback") Object callback) {
        Viewer v = new Viewer();
        v.view = pdfViewCtrl;
        v.callback = callback;
        return new long[] {Handles.put(v), Handles.put(callback)};
    }

    @Implementation
    protected static void Destroy(long view) {
        Handles.release(view);
    }

    @Implementation
    protected static void SetDoc(long view, long doc) {
        Viewer v = viewer(view);
        v.doc = doc;
        v.current = 1;
        v.hpos = 0;
        v.vpos = 0;
        v.selection = null;
        v.ocgContext = 0L;
        v.hidden.clear();
        v.states.clear();
        v.state = 0;
        fit(v);
    }

    @Implementation
    protected static void CloseDoc(long view) {
        Viewer v = viewer(view);
        v.doc = 0L;
        v.selection = null;
    }

    @Implementation
    protected static void OnSize(long view, int w, int h, int degrees, boolean correctPos) {
        Viewer v = viewer(view);
        relayout(v, 0, 0, () -> {
            v.width = w;
            v.height = h;
            fit(v);
        });
    }

    @Implementation
    protected static void OnScroll(long view, int x, int y, boolean grabFocus) {
        Viewer v = viewer(view);
        if (pageCount(v) > 0) {
            Layout layout = layout(v);
            v.hpos += x;
            v.vpos += y;
            clampScroll(v, layout);
            updateCurrentPage(v, layout);
        }
    }

    // Pages and layout

    @Implementation
    protected static int GetPagesCount(long view) {
        return pageCount(viewer(view));
    }

    @Implementation
    protected static int GetCurrentPage(long view) {
        return pageCount(viewer(view)) == 0 ? 0 : viewer(view).current;
    }

    @Implementation
    protected static boolean SetCurrentPage(long view, int page) {
        return gotoPage(viewer(view), page);
    }

    @Implementation
    protected static boolean GotoFirstPage(long view) {
        return gotoPage(viewer(view), 1);
    }

    @Implementation
    protected static boolean GotoLastPage(long view) {
        return gotoPage(viewer(view), pageCount(viewer(view)));
    }

    /** The next row's first page; in facing modes a row holds two pages. */
    @Implementation
    protected static boolean GotoNextPage(long view) {
        Viewer v = viewer(view);
        List<int[]> rows = rows(v);
        int row = rowOf(rows, v.current);
        return row + 1 < rows.size() && gotoPage(v, rows.get(row + 1)[0]);
    }

    @Implementation
    protected static boolean GotoPreviousPage(long view) {
        Viewer v = viewer(view);
        List<int[]> rows = rows(v);
        int row = rowOf(rows, v.current);
        return row > 0 && gotoPage(v, rows.get(row - 1)[0]);
    }

    @Implementation
    protected static int GetPagePresentationMode(long view) {
        return viewer(view).mode;
    }

    @Implementation
    protected static void SetPagePresentationMode(long view, int mode) {
        Viewer v = viewer(view);
        if (mode >= PagePresentationMode.SINGLE.value && mode <= PagePresentationMode.FACING_COVER_VERT.value && mode != v.mode) {
            v.mode = mode;
            fit(v);
            gotoPage(v, v.current);
        }
    }

    @Implementation
    protected static int GetPageViewMode(long view) {
        return viewer(view).viewMode;
    }

    @Implementation
    protected static void SetPageViewMode(long view, int viewMode) {
        Viewer v = viewer(view);
        relayout(v, 0, 0, () -> {
            v.viewMode = viewMode;
            fit(v);
        });
    }

    @Implementation
    protected static int GetPageRefViewMode(long view) {
        return viewer(view).refViewMode;
    }

    @Implementation
    protected static void SetPageRefViewMode(long view, int viewMode) {
        viewer(view).refViewMode = viewMode;
    }

    @Implementation
    protected static double GetRefZoom(long view, int viewMode) {
        return refZoom(viewer(view), viewMode);
    }

    @Implementation
    protected static double GetZoom(long view) {
        return viewer(view).zoom;
    }

    @Implementation
    protected static boolean SetZoom(long view, double zoom, boolean centered) {
        Viewer v = viewer(view);
        return SetZoom(view, centered ? v.width / 2 : 0, centered ? v.height / 2 : 0, zoom, false);
    }

    /** Zooms keeping the point under (x, y) in place, and the zoom stays so; false when there is nothing to zoom. */
    @Implementation
    protected static boolean SetZoom(long view, int x, int y, double zoom, boolean vertical) {
        Viewer v = viewer(view);
        if (pageCount(v) == 0 || !(zoom > 0) || Double.isInfinite(zoom)) {
            return false;
        }
        relayout(v, x, y, () -> {
            v.zoom = zoom;
            v.viewMode = PageViewMode.ZOOM.value;
        });
        return true;
    }

    @Implementation
    protected static void RotateClockwise(long view) {
        Viewer v = viewer(view);
        relayout(v, v.width / 2.0, v.height / 2.0, () -> {
            v.rotation = (v.rotation + 1) % 4;
            fit(v);
        });
    }

    @Implementation
    protected static void RotateCounterClockwise(long view) {
        Viewer v = viewer(view);
        relayout(v, v.width / 2.0, v.height / 2.0, () -> {
            v.rotation = (v.rotation + 3) % 4;
            fit(v);
        });
    }

    @Implementation
    protected static int GetRotation(long view) {
        return viewer(view).rotation;
    }

    @Implementation
    protected static int[] GetPageSpacing(long view) {
        return viewer(view).spacing.clone();
    }

    /** Gaps between pages in a row and between rows, then the margins left and right, and above and below. */
    @Implementation
    protected static void SetPageSpacing(long view, int horizontal, int vertical, int top, int bottom) {
        Viewer v = viewer(view);
        relayout(v, 0, 0, () -> {
            v.spacing = new int[] {horizontal, vertical, top, bottom};
            fit(v);
        });
    }

    @Implementation
    protected static int GetPageBox(long view) {
        return viewer(view).pageBox;
    }

    @Implementation
    protected static void SetPageBox(long view, int pageBox) {
        viewer(view).pageBox = pageBox;
    }

    /** Where a row narrower than the canvas, and a canvas narrower than the view, lie: -1 left, 0 middle, 1 right. */
    @Implementation
    protected static void SetHorizontalAlign(long view, int align) {
        viewer(view).horizontalAlign = align;
    }

    /** Where a page lower than its row, and a canvas lower than the view, lie: -1 top, 0 middle, 1 bottom. */
    @Implementation
    protected static void SetVerticalAlign(long view, int align) {
        viewer(view).verticalAlign = align;
    }

    /** A canvas's id is its row's last page place: a pair's right page, even where the last row holds one page. */
    @Implementation
    protected static int GetCurCanvasId(long view) {
        Viewer v = viewer(view);
        List<int[]> rows = rows(v);
        int first = rows.isEmpty() ? 1 : rows.get(rowOf(rows, v.current))[0];
        return continuous(v) ? 1 : first + (paired(v, first) ? 1 : 0);
    }

    /** Width and height of each canvas in turn, as they are scrolled through. */
    @Implementation
    protected static long[] GetAllCanvasPixelSizes(long view) {
        Viewer v = viewer(view);
        List<int[]> rows = rows(v);
        int canvases = continuous(v) ? Math.min(1, rows.size()) : rows.size();
        long[] sizes = new long[2 * canvases];
        for (int i = 0; i < canvases; i++) {
            // a canvas that isn't shown has the size that turning to it gives
            double zoom = v.zoom;
            v.zoom = continuous(v) || i == rowOf(rows, v.current) ? zoom : turnZoom(v, rows.get(i)[0]);
            Layout layout = layout(v, continuous(v) ? rows : rows.subList(i, i + 1));
            v.zoom = zoom;
            sizes[2 * i] = Math.round(layout.width);
            sizes[2 * i + 1] = Math.round(layout.height);
        }
        return sizes;
    }

    @Implementation
    protected static double GetCanvasWidth(long view) {
        return pageCount(viewer(view)) == 0 ? 0 : layout(viewer(view)).width;
    }

    @Implementation
    protected static double GetCanvasHeight(long view) {
        return pageCount(viewer(view)) == 0 ? 0 : layout(viewer(view)).height;
    }

    @Implementation
    protected static int GetTilingRegionWidth(long view) {
        return pageCount(viewer(view)) == 0 ? 0 : (int) Math.round(layout(viewer(view)).width);
    }

    @Implementation
    protected static int GetTilingRegionHeight(long view) {
        return pageCount(viewer(view)) == 0 ? 0 : (int) Math.round(layout(viewer(view)).height);
    }

    @Implementation
    protected static double GetHScrollPos(long view) {
        return viewer(view).hpos;
    }

    @Implementation
    protected static double GetVScrollPos(long view) {
        return viewer(view).vpos;
    }

    @Implementation
    protected static int[] GetVisiblePages(long view) {
        Viewer v = viewer(view);
        if (pageCount(v) == 0) {
            return new int[0];
        }
        Layout layout = layout(v);
        return Arrays.stream(layout.rows.stream().flatMapToInt(Arrays::stream).toArray()).filter(page -> {
            double[] r = screenRect(v, layout, page);
            return r[2] > 0 && r[0] < v.width && r[3] > 0 && r[1] < v.height;
        }).toArray();
    }

    /** Page number, x1 y1 x2 y2 on the canvas, for each page of the canvas that the page (or canvas id) names. */
    @Implementation
    protected static double[] GetPageRectsOnCanvas(long view, int page) {
        Viewer v = viewer(view);
        List<int[]> rows = rows(v);
        if (rows.isEmpty() || page < 1 || page > pageCount(v) + 1) {
            return new double[0];
        }
        int row = rowOf(rows, Math.min(page, pageCount(v)));
        return pageRects(layout(v, continuous(v) ? rows : rows.subList(row, row + 1)), 0, 0, Double.MAX_VALUE, Double.MAX_VALUE);
    }

    /** Page number, x1 y1 x2 y2 of each page of the shown canvas that meets a rectangle of the canvas. */
    @Implementation
    protected static double[] GetPageRects(long view, double x1, double y1, double x2, double y2) {
        Viewer v = viewer(view);
        return pageCount(v) == 0 ? new double[0] : pageRects(layout(v), Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2));
    }

    private static double[] pageRects(Layout layout, double x1, double y1, double x2, double y2) {
        List<Double> values = new ArrayList<>();
        for (int page = 1; page < layout.rects.length; page++) {
            double[] r = layout.rects[page];
            if (r != null && r[2] >= x1 && r[0] <= x2 && r[3] >= y1 && r[1] <= y2) {
                values.addAll(Arrays.asList((double) page, r[0], r[1], r[2], r[3]));
            }
        }
        return values.stream().mapToDouble(Double::doubleValue).toArray();
    }

    @Implementation
    protected static int GetPageNumberFromScreenPt(long view, double x, double y) {
        Viewer v = viewer(view);
        return pageCount(v) == 0 ? 0 : pageAt(v, layout(v), x, y);
    }

    // Coordinates: page points (y up), canvas pixels, and screen pixels (the view's, y down)

    @Implementation
    protected static double[] ConvCanvasPtToScreenPt(long view, double x, double y) {
        return new double[] {x - viewer(view).hpos, y - viewer(view).vpos};
    }

    @Implementation
    protected static double[] ConvScreenPtToCanvasPt(long view, double x, double y) {
        return new double[] {x + viewer(view).hpos, y + viewer(view).vpos};
    }

    @Implementation
    protected static double[] ConvPagePtToCanvasPt(long view, double x, double y, int page) {
        Viewer v = viewer(view);
        Layout layout = layout(v);
        page = page < 1 ? v.current : page;
        return page >= layout.rects.length || layout.rects[page] == null ? new double[] {0, 0} : pageToCanvas(v, layout, page, x, y);
    }

    @Implementation
    protected static double[] ConvPagePtToScreenPt(long view, double x, double y, int page) {
        double[] canvas = ConvPagePtToCanvasPt(view, x, y, page);
        return ConvCanvasPtToScreenPt(view, canvas[0], canvas[1]);
    }

    /** Page -1 means the page under the point, or else the current page. */
    @Implementation
    protected static double[] ConvScreenPtToPagePt(long view, double x, double y, int page) {
        Viewer v = viewer(view);
        Layout layout = layout(v);
        if (page < 1) {
            page = pageAt(v, layout, x, y);
            page = page > 0 ? page : v.current;
        }
        if (page >= layout.rects.length || layout.rects[page] == null) {
            return new double[] {0, 0};
        }
        double[] canvas = ConvScreenPtToCanvasPt(view, x, y);
        return canvasToPage(v, layout, page, canvas[0], canvas[1]);
    }

    /** The matrix a b c d h v that takes a point of a page (-1: the current page) to the screen. */
    @Implementation
    protected static long GetDeviceTransform(long view, int page) {
        double[] origin = ConvPagePtToScreenPt(view, 0, 0, page), x = ConvPagePtToScreenPt(view, 1, 0, page), y = ConvPagePtToScreenPt(view, 0, 1, page);
        return Handles.put(new double[] {x[0] - origin[0], x[1] - origin[1], y[0] - origin[0], y[1] - origin[1], origin[0], origin[1]});
    }

    // Rendering: blank pages

    /**
     * Renders the shown part of each visible page as one blank (white) tile, and the view draws it. The tile's key
     * is its page number, so a new one replaces the page's last.
     */
    @Implementation
    protected static void RequestRender(long view) {
        Viewer v = viewer(view);
        if (pageCount(v) == 0 || v.width <= 0 || v.height <= 0) {
            return;
        }
        callback(v, "RenderBegin", v.view, false);
        Layout layout = layout(v);
        int sequence = v.sequence++;
        for (int page : GetVisiblePages(view)) {
            double[] r = screenRect(v, layout, page);
            int left = (int) Math.max(0, -r[0]), top = (int) Math.max(0, -r[1]);
            int width = (int) Math.min(r[2] - r[0], v.width - r[0]) - left, height = (int) Math.min(r[3] - r[1], v.height - r[1]) - top;
            if (width > 0 && height > 0) {
                int[] pixels = new int[width * height];
                Arrays.fill(pixels, 0xFFFFFFFF);
                callback(v, "DeluxeCreateTileProc", v.view, pixels, width, height, width, page, (long) left, (long) top,
                        page, left, top, (int) Math.round(v.zoom * 100), 0, 0, sequence);
            }
        }
        callback(v, "RenderEnd", false);
    }

    @Implementation
    protected static void Update(long view, boolean refreshLastView) {
        RequestRender(view);
    }

    /** A region of the screen drawn anew: the visible pages are, as a tile each. */
    @Implementation
    protected static void Update(long view, long rect) {
        RequestRender(view);
    }

    @Implementation
    protected static void SetupThumbnails(long view, boolean embedded, boolean caching, boolean smooth, int imageSize, long textColor, double gamma) {
        viewer(view).thumbSize = imageSize > 0 ? imageSize : 200;
    }

    /** A page's thumbnail: a blank bitmap of the page's shape, its longer side the thumbnail size. */
    @Implementation
    protected static void GetThumbAsync(long view, long page, long request) {
        Viewer v = viewer(view);
        if (page < 1 || page > pageCount(v)) {
            return;
        }
        double[] size = size(v, (int) page);
        double scale = v.thumbSize / Math.max(size[0], size[1]);
        int width = Math.max(1, (int) (size[0] * scale)), height = Math.max(1, (int) (size[1] * scale));
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, 0xFFFFFFFF);
        callback(v, "ThumbAsyncHandlerProc", (int) page, true, pixels, width, height);
    }

    // Annotations

    private static List<Long> annots(Viewer v, int page) {
        List<Long> annots = new ArrayList<>();
        COSBase array = pdf(v).getPage(page - 1).getCOSObject().getDictionaryObject(COSName.ANNOTS);
        for (int i = 0; array instanceof COSArray && i < ((COSArray) array).size(); i++) {
            annots.add(Obj.handleOf(((COSArray) array).getObject(i)));
        }
        return annots;
    }

    /** The annotation's rectangle on the screen, x1 y1 x2 y2 with x1 < x2 and y1 < y2. */
    private static double[] annotScreenRect(long view, long annot, int page) {
        Rect rect = new Annot(annot, null).getRect();
        double[] a = ConvPagePtToScreenPt(view, rect.getX1(), rect.getY1(), page);
        double[] b = ConvPagePtToScreenPt(view, rect.getX2(), rect.getY2(), page);
        return new double[] {Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]), Math.max(a[1], b[1])};
    }

    @Implementation
    protected static long[] GetAnnotationsOnPage(long view, int page) {
        Viewer v = viewer(view);
        return page < 1 || page > pageCount(v) ? new long[0] : annots(v, page).stream().mapToLong(Long::longValue).toArray();
    }

    /** The shown annotations that meet a rectangle of the screen; hidden ones aren't found. */
    @Implementation
    protected static long[] GetAnnotationListAt(long view, int x1, int y1, int x2, int y2) {
        Viewer v = viewer(view);
        List<Long> found = new ArrayList<>();
        for (int page : GetVisiblePages(view)) {
            for (long annot : annots(v, page)) {
                double[] r = annotScreenRect(view, annot, page);
                if (!v.hidden.contains(annot) && r[2] >= Math.min(x1, x2) && r[0] <= Math.max(x1, x2) && r[3] >= Math.min(y1, y2) && r[1] <= Math.max(y1, y2)) {
                    found.add(annot);
                }
            }
        }
        return found.stream().mapToLong(Long::longValue).toArray();
    }

    @Implementation
    protected static void HideAnnotation(long view, long annot) {
        viewer(view).hidden.add(annot);
    }

    @Implementation
    protected static void ShowAnnotation(long view, long annot) {
        viewer(view).hidden.remove(annot);
    }

    @Implementation
    protected static long GetScreenRectForAnnot(long view, long annot, int page) {
        double[] r = annotScreenRect(view, annot, page);
        return new Rect(r[0], r[1], r[2], r[3]).handle;
    }

    /** The type of the topmost shown annotation under a screen point; 28, unknown, where there is none. */
    @Implementation
    protected static int GetAnnotTypeUnder(long view, double x, double y) {
        long[] found = GetAnnotationListAt(view, (int) x, (int) y, (int) x, (int) y);
        int type = found.length == 0 ? -1 : new Annot(found[found.length - 1], null).getType();
        return type < 0 ? 28 : type;
    }

    /** A page's annotations are read from it when they are asked for, so they are always ready. */
    @Implementation
    protected static boolean WereAnnotsForMousePrepared(long view, int page) {
        return page >= 1 && page <= pageCount(viewer(view));
    }

    // Links and actions

    /** The topmost link under a screen point: its rectangle on the page and the URI it opens; null where there is none. */
    @Implementation
    protected static PDFViewCtrl.LinkInfo GetLinkAt(long view, int x, int y) {
        long link = 0L;
        for (long annot : GetAnnotationListAt(view, x, y, x, y)) {
            link = new Annot(annot, null).getType() == 1 ? annot : link;
        }
        if (link == 0L) {
            return null;
        }
        Rect rect = new Annot(link, null).getRect();
        COSBase action = Obj.dict(link).getDictionaryObject(COSName.A);
        boolean uri = action instanceof COSDictionary && "URI".equals(((COSDictionary) action).getNameAsString(COSName.S));
        Object[] values = {rect.getX1(), rect.getY1(), rect.getX2(), rect.getY2(), uri ? ((COSDictionary) action).getString(COSName.URI) : ""};
        String[] fields = {"mX1", "mY1", "mX2", "mY2", "mUrl"};
        try {
            Constructor<PDFViewCtrl.LinkInfo> constructor = PDFViewCtrl.LinkInfo.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            PDFViewCtrl.LinkInfo info = constructor.newInstance();
            for (int i = 0; i < fields.length; i++) {
                Field field = PDFViewCtrl.LinkInfo.class.getDeclaredField(fields[i]);
                field.setAccessible(true);
                field.set(info, values[i]);
            }
            return info;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Carries out an action and those that follow it: a GoTo goes to its destination's page, a Named one to the page it names. */
    @Implementation
    protected static void ExecuteAction(long view, long action) {
        Viewer v = viewer(view);
        for (Set<Long> done = new HashSet<>(); action != 0L && done.add(action); action = Action.GetNext(action)) {
            COSDictionary dict = Obj.dict(action);
            if ("GoTo".equals(dict.getNameAsString(COSName.S))) {
                try {
                    PDDestination destination = PDDestination.create(dict.getDictionaryObject(COSName.D));
                    if (destination instanceof PDNamedDestination) {
                        destination = pdf(v).getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) destination);
                    }
                    if (destination instanceof PDPageDestination) {
                        gotoPage(v, ((PDPageDestination) destination).retrievePageNumber() + 1);
                    }
                } catch (IOException e) {
                    throw new PDFNetException(e);
                }
            } else if ("Named".equals(dict.getNameAsString(COSName.S))) {
                switch (String.valueOf(dict.getNameAsString(COSName.N))) {
                    case "NextPage": GotoNextPage(view); break;
                    case "PrevPage": GotoPreviousPage(view); break;
                    case "FirstPage": GotoFirstPage(view); break;
                    case "LastPage": GotoLastPage(view); break;
                    default:
                }
            }
        }
    }

    // Undo: states of the pages' annotations, the first taken when undo is enabled, the next by each snapshot

    /** Each page's annotations at one step, each with a copy of its entries, and what the step did. */
    static final class Snapshot {
        final String info;
        final List<List<Long>> pages = new ArrayList<>();
        final Map<Long, COSDictionary> entries = new HashMap<>();

        Snapshot(Viewer v, String info) {
            this.info = info;
            for (int page = 1; page <= pageCount(v); page++) {
                pages.add(annots(v, page));
                for (long annot : annots(v, page)) {
                    COSDictionary copy = new COSDictionary();
                    copy.addAll(Obj.dict(annot));
                    entries.put(annot, copy);
                }
            }
        }

        /** Puts each page's annotations, and their entries, back as they were. */
        void restore(Viewer v) {
            for (int page = 1; page <= pages.size(); page++) {
                COSArray annots = new COSArray();
                for (long annot : pages.get(page - 1)) {
                    Obj.dict(annot).clear();
                    Obj.dict(annot).addAll(entries.get(annot));
                    annots.add(Obj.dict(annot));
                }
                pdf(v).getPage(page - 1).getCOSObject().setItem(COSName.ANNOTS, annots);
            }
        }
    }

    @Implementation
    protected static void EnableUndoRedo(long view) {
        Viewer v = viewer(view);
        if (v.states.isEmpty() && pdf(v) != null) {
            v.states.add(new Snapshot(v, ""));
            v.state = 0;
        }
    }

    /** Records the annotations as they are now as a step to undo; the steps undone before it are dropped. */
    @Implementation
    protected static void TakeSnapshot(long view, String info) {
        Viewer v = viewer(view);
        if (!v.states.isEmpty()) {
            v.states.subList(v.state + 1, v.states.size()).clear();
            v.states.add(new Snapshot(v, info));
            v.state++;
        }
    }

    /** Puts the annotations back as they were before the latest step, and returns what the step did; "" when there is none. */
    @Implementation
    protected static String Undo(long view) {
        Viewer v = viewer(view);
        if (!CanUndo(view)) {
            return "";
        }
        v.states.get(--v.state).restore(v);
        return v.states.get(v.state + 1).info;
    }

    @Implementation
    protected static boolean CanUndo(long view) {
        return viewer(view).state > 0;
    }

    @Implementation
    protected static boolean CanRedo(long view) {
        return viewer(view).state + 1 < viewer(view).states.size();
    }

    @Implementation
    protected static String GetNextUndoInfo(long view) {
        return CanUndo(view) ? viewer(view).states.get(viewer(view).state).info : "";
    }

    @Implementation
    protected static String GetNextRedoInfo(long view) {
        return CanRedo(view) ? viewer(view).states.get(viewer(view).state + 1).info : "";
    }

    /** A manager of the document's undo steps and named annotations, for the user's own annotations. */
    @Implementation
    protected static long GetExternalAnnotManager(long view, String user, int mode) {
        return ExternalAnnotManager.Create(viewer(view).doc);
    }

    // Text search

    /** The characters of a page in reading order, as PDFBox's text stripper lays them out; null for a gap. */
    private static List<TextPosition> text(Viewer v, int page) {
        PDDocument pdf = pdf(v);
        COSDictionary dict = pdf.getPage(page - 1).getCOSObject();
        synchronized (pageText) {
            List<TextPosition> cached = pageText.get(dict);
            if (cached != null) {
                return cached;
            }
        }
        List<TextPosition> chars = new ArrayList<>();
        try {
            PDFTextStripper stripper = new PDFTextStripper() {
                @Override
                protected void writeString(String text, List<TextPosition> positions) {
                    if (!chars.isEmpty()) {
                        chars.add(null);
                    }
                    for (TextPosition position : positions) {
                        for (int i = 0; i < position.getUnicode().length(); i++) {
                            chars.add(position);
                        }
                    }
                }
            };
            stripper.setStartPage(page);
            stripper.setEndPage(page);
            stripper.getText(pdf);
        } catch (Exception e) {
            chars.clear();
        }
        synchronized (pageText) {
            pageText.put(dict, chars);
        }
        return chars;
    }

    private static String string(List<TextPosition> chars) {
        StringBuilder text = new StringBuilder();
        TextPosition last = null;
        int index = 0;
        for (TextPosition position : chars) {
            index = position == last ? index + 1 : 0;
            text.append(position == null ? ' ' : position.getUnicode().charAt(Math.min(index, position.getUnicode().length() - 1)));
            last = position;
        }
        return text.toString();
    }

    /** A character's quad: its four corners in page points. */
    private static double[] quad(PDRectangle box, TextPosition c) {
        double x1 = box.getLowerLeftX() + c.getXDirAdj(), x2 = x1 + c.getWidthDirAdj();
        double y1 = box.getLowerLeftY() + box.getHeight() - c.getYDirAdj(), y2 = y1 + c.getHeightDir();
        return new double[] {x1, y1, x2, y1, x2, y2, x1, y2};
    }

    /** Characters start to end of a page as a Match, with a quad for each. */
    private static Match match(Viewer v, int page, int start, int end) {
        return match(v, page, start, text(v, page).subList(start, end));
    }

    /** Characters of a page, the first at start, as a Match with a quad for each and their text. */
    private static Match match(Viewer v, int page, int start, List<TextPosition> chars) {
        PDRectangle box = box(v, page);
        double[] quads = chars.stream().filter(c -> c != null).flatMapToDouble(c -> Arrays.stream(quad(box, c))).toArray();
        return new Match(page, start, quads, string(chars).trim());
    }

    /**
     * Searches from the current selection, or from the current page (startPage when it is given), forward or
     * backward through the pages and round to the start, and reports the first match to the view.
     */
    @Implementation
    protected static void FindTextAsync(long view, String text, boolean matchCase, boolean wholeWord, boolean searchUp, boolean regExp, int startPage) {
        Viewer v = viewer(view);
        int count = pageCount(v);
        Match from = startPage > 0 ? null : v.selection;
        int first = startPage > 0 ? Math.min(startPage, count) : from != null ? from.page : v.current;
        Pattern pattern = Pattern.compile(regExp ? text : Pattern.quote(text), matchCase ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        Match found = null;
        for (int step = 0; found == null && count > 0 && !text.isEmpty() && step <= count; step++) {
            int page = Math.floorMod(first - 1 + (searchUp ? -step : step), count) + 1;
            String pageString = string(text(v, page));
            Matcher matcher = pattern.matcher(pageString);
            for (int at = 0; matcher.find(at); at = matcher.start() + 1) {
                boolean whole = !wholeWord || (matcher.start() == 0 || !Character.isLetterOrDigit(pageString.charAt(matcher.start() - 1)))
                        && (matcher.end() == pageString.length() || !Character.isLetterOrDigit(pageString.charAt(matcher.end())));
                // On the first page only matches past the selection count, and on the wrap back to it only those before.
                boolean inRange = from == null || page != from.page || (step == 0 ? searchUp ? matcher.start() < from.start : matcher.start() > from.start
                        : searchUp ? matcher.start() >= from.start : matcher.start() <= from.start);
                if (whole && inRange && matcher.end() > matcher.start()) {
                    found = match(v, page, matcher.start(), matcher.end());
                    if (!searchUp) {
                        break;
                    }
                }
            }
        }
        callback(v, "FindTextProcCallback", found != null, found == null ? 0L : Handles.put(found));
    }

    @Implementation
    protected static double GetFindTextProgress(long view) {
        return 100;
    }

    /** Selects a match and brings it into view: its page, then its first character in the middle when it is off the screen. */
    @Implementation
    protected static boolean SelectBySelection(long view, long selection) {
        Viewer v = viewer(view);
        if (!(Handles.get(selection) instanceof Match)) {
            return false;
        }
        Match match = (Match) Handles.get(selection);
        v.selection = match;
        if (layout(v).rects[match.page] == null || !Arrays.stream(GetVisiblePages(view)).anyMatch(page -> page == match.page)) {
            gotoPage(v, match.page);
        }
        Layout layout = layout(v);
        double[] at = match.quads.length == 0 ? null : pageToCanvas(v, layout, match.page, match.quads[0], match.quads[1]);
        if (at != null && (at[0] < v.hpos || at[0] > v.hpos + v.width || at[1] < v.vpos || at[1] > v.vpos + v.height)) {
            v.hpos = at[0] - v.width / 2.0;
            v.vpos = at[1] - v.height / 2.0;
            clampScroll(v, layout);
        }
        return true;
    }

    // Text selection by screen points, of the characters that search finds

    /** The page under a screen point, or else the current page. */
    private static int pageUnder(long view, double x, double y) {
        int page = GetPageNumberFromScreenPt(view, x, y);
        return page > 0 ? page : viewer(view).current;
    }

    /** The index of the character of a page nearest a page point, or -1 when the page has no text. */
    private static int charAt(Viewer v, int page, double[] point) {
        List<TextPosition> chars = text(v, page);
        PDRectangle box = box(v, page);
        int nearest = -1;
        double least = Double.MAX_VALUE;
        for (int i = 0; i < chars.size(); i++) {
            if (chars.get(i) != null) {
                double[] q = quad(box, chars.get(i));
                double dx = Math.max(0, Math.max(q[0] - point[0], point[0] - q[2])), dy = Math.max(0, Math.max(q[1] - point[1], point[1] - q[5]));
                if (dx * dx + dy * dy < least) {
                    nearest = i;
                    least = dx * dx + dy * dy;
                }
            }
        }
        return nearest;
    }

    /** Whether a character is part of a word: neither a gap nor a space. */
    private static boolean inWord(TextPosition c) {
        return c != null && !c.getUnicode().isBlank();
    }

    private static boolean between(double value, double a, double b) {
        return value >= Math.min(a, b) && value <= Math.max(a, b);
    }

    /**
     * Selects from the character nearest the first screen point to the one nearest the second, on the page under the
     * first; snapping widens the selection to whole words.
     */
    private static boolean select(long view, double x1, double y1, double x2, double y2, boolean snap) {
        Viewer v = viewer(view);
        v.selection = null;
        int page = pageCount(v) == 0 ? 0 : pageUnder(view, x1, y1);
        int from = page == 0 ? -1 : charAt(v, page, ConvScreenPtToPagePt(view, x1, y1, page));
        if (from < 0) {
            return false;
        }
        int to = charAt(v, page, ConvScreenPtToPagePt(view, x2, y2, page)), start = Math.min(from, to), end = Math.max(from, to) + 1;
        List<TextPosition> chars = text(v, page);
        while (snap && start > 0 && inWord(chars.get(start - 1))) {
            start--;
        }
        while (snap && end < chars.size() && inWord(chars.get(end))) {
            end++;
        }
        v.selection = match(v, page, start, end);
        return true;
    }

    @Implementation
    protected static boolean Select(long view, double x1, double y1, double x2, double y2) {
        return select(view, x1, y1, x2, y2, false);
    }

    @Implementation
    protected static boolean SelectByStructWithSmartSnapping(long view, double x1, double y1, double x2, double y2) {
        return select(view, x1, y1, x2, y2, true);
    }

    /** Selects the characters whose middle lies in the rectangle of two screen points, on the page under the first. */
    @Implementation
    protected static boolean SelectByRect(long view, double x1, double y1, double x2, double y2) {
        Viewer v = viewer(view);
        v.selection = null;
        if (pageCount(v) == 0) {
            return false;
        }
        int page = pageUnder(view, x1, y1), start = -1;
        double[] a = ConvScreenPtToPagePt(view, x1, y1, page), b = ConvScreenPtToPagePt(view, x2, y2, page);
        PDRectangle box = box(v, page);
        List<TextPosition> chars = text(v, page), inside = new ArrayList<>();
        for (int i = 0; i < chars.size(); i++) {
            double[] q = chars.get(i) == null ? null : quad(box, chars.get(i));
            // A gap between words is kept after a character inside.
            if (q == null ? !inside.isEmpty() && inside.get(inside.size() - 1) != null
                    : between((q[0] + q[2]) / 2, a[0], b[0]) && between((q[1] + q[5]) / 2, a[1], b[1])) {
                start = start < 0 ? i : start;
                inside.add(chars.get(i));
            }
        }
        v.selection = start < 0 ? null : match(v, page, start, inside);
        return start >= 0;
    }

    @Implementation
    protected static boolean HasSelection(long view) {
        return viewer(view).selection != null;
    }

    @Implementation
    protected static boolean HasSelectionOnPage(long view, int page) {
        Match selection = viewer(view).selection;
        return selection != null && selection.page == page;
    }

    @Implementation
    protected static void ClearSelection(long view) {
        viewer(view).selection = null;
    }

    /** The selection on a page; an empty one when the page holds none. */
    @Implementation
    protected static long GetSelection(long view, int page) {
        Match selection = viewer(view).selection;
        return Handles.put(selection != null && selection.page == page ? selection : new Match(page, 0, new double[0], ""));
    }

    @Implementation
    protected static double[] SelectionGetQuads(long selection) {
        return Handles.get(selection, Match.class).quads.clone();
    }

    @Implementation
    protected static String SelectionGetAsUnicode(long selection) {
        return Handles.get(selection, Match.class).text;
    }

    /** A page's words are read from it when they are asked for, so they are always ready. */
    @Implementation
    protected static boolean WereWordsPrepared(long view, int page) {
        return page >= 1 && page <= pageCount(viewer(view));
    }

    // Locks and layers go to the document

    @Implementation
    protected static boolean DocTryLock(long view, int milliseconds) {
        return viewer(view).doc != 0L && PDFDoc.TryLock(viewer(view).doc, milliseconds);
    }

    @Implementation
    protected static void DocUnlock(long view) {
        PDFDoc.Unlock(viewer(view).doc);
    }

    @Implementation
    protected static void DocLockRead(long view) {
        PDFDoc.LockRead(viewer(view).doc);
    }

    @Implementation
    protected static boolean DocTryLockRead(long view, int milliseconds) {
        return viewer(view).doc != 0L && PDFDoc.TryLockRead(viewer(view).doc, milliseconds);
    }

    @Implementation
    protected static void DocUnlockRead(long view) {
        PDFDoc.UnlockRead(viewer(view).doc);
    }

    /** The layers' on/off state that the view draws with, begun from the document's default configuration. */
    @Implementation
    protected static long GetOCGContext(long view) {
        Viewer v = viewer(view);
        if (v.ocgContext == 0L && pdf(v) != null && PDFDoc.GetOCGConfig(v.doc) != 0L) {
            v.ocgContext = Context.Create(PDFDoc.GetOCGConfig(v.doc));
        }
        return v.ocgContext;
    }

    @Implementation
    protected static void SetOCGContext(long view, long context) {
        viewer(view).ocgContext = context;
    }

    // Documents that come as a download or a conversion

    /**
     * Fetches the document at url on a thread of its own through the view's HTTP callback (PDFViewCtrl's
     * PrivateDownloader, handed a request and a response object as the engine does), then opens it; a failure is
     * reported.
     */
    @Implementation
    protected static void OpenURL(long view, String url, String password, String authorization, long headers) {
        Viewer v = viewer(view);
        new Thread(() -> {
            try {
                ObjSet objects = new ObjSet();
                Obj request = objects.createDict(), response = objects.createDict();
                request.putString("url", url);
                request.putString("method", "GET");
                COSDictionary requestHeaders = Obj.dict(Obj.PutDict(request.handle, "headers"));
                if (!authorization.isEmpty()) {
                    requestHeaders.setString("Authorization", authorization);
                }
                if (headers != 0L) {
                    requestHeaders.addAll(Obj.dict(headers));
                }
                PDFViewCtrl.PrivateDownloader.partDownloadRequested(request.handle, response.handle);
                COSDictionary answer = Obj.dict(response.handle);
                if (!answer.containsKey("response_body")) {
                    throw new IllegalStateException(answer.containsKey("message") ? answer.getString("message") : "HTTP " + answer.getInt("status"));
                }
                File file = File.createTempFile("download", ".pdf", v.view.getContext().getCacheDir());
                Files.write(file.toPath(), Obj.GetBuffer(Obj.FindObj(response.handle, "response_body")));
                PDFDoc doc = new PDFDoc(file.getPath());
                if (!password.isEmpty()) {
                    doc.unlockWithPassword(password);
                }
                opened(v, doc, file.getPath());
            } catch (Exception e) {
                docEvent(v, DocEventType.FAILED.code, 0L, 0, String.valueOf(e.getMessage()));
            }
        }).start();
    }

    /** Opens what a conversion made, or reports why it failed. */
    @Implementation
    protected static void OpenUniversalDocumentNoDoc(long view, long conversion) {
        Viewer v = viewer(view);
        DocumentConversion result = new DocumentConversion(conversion);
        if (result.getConversionStatus() == DocumentConversion.SUCCESS) {
            opened(v, result.getDoc(), result.getDoc().getFileName());
        } else {
            docEvent(v, DocEventType.FAILED.code, 0L, 0, result.getErrorString());
        }
    }

    @Implementation
    protected static boolean DownloaderIsCorrectDoc(long view, long doc) {
        return viewer(view).doc == doc;
    }

    @Implementation
    protected static boolean DownloaderUpdatePage(long view, long doc, int page, int mode) {
        return viewer(view).doc == doc;
    }
}
