/*
 * Drives ViewerActivity under Robolectric with native graphics. Each test opens a generated PDF,
 * an office file or a URL through the intent's extras, and acts through the options menu handler,
 * touch events or the view's own calls. It then checks the view's state, the labels and pixels
 * drawn into a bitmap. The controller field keeps the latest ActivityController, so a test can
 * take the activity through pause, stop and destroy. The open and menu helpers end by idling the
 * main looper, so each check sees the work the action posted; where the app's background executor
 * matters, a test waits on it separately.
 */
package com.flippers.fileviewer.sheets.officereader.officedocument.xls.viewer.excelreader.xlsxfilereader.excelreaderAct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.soldebex.pdf.Annot;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.tools.Tool;
import com.soldebex.pdf.widget.toolbar.builder.ToolbarButtonType;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationRubberStamp;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import docserver.DocumentServer;
import documents.AnnotStyle;
import schedulers.Workers;
import testpdf.TestPdfs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ViewerActivityTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each open sets it, so after several opens it holds only the last activity built.
     */
    private ActivityController<ViewerActivity> controller;

    private ViewerActivity open(String extra, String value)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewerActivity.class).putExtra(extra, value);
        // setup takes the activity through create, start and resume, with its first layout, before
        // the looper is idled.
        controller = Robolectric.buildActivity(ViewerActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    private ViewerActivity open(File file)
    {
        return open(ViewerActivity.EXTRA_PATH, file.getPath());
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The handler gets an item that carries only the id; idling afterwards runs what the handler
     * posted.
     */
    static void menu(ViewerActivity viewer, int id)
    {
        viewer.onOptionsItemSelected(new RoboMenuItem(id));
        idle();
    }

    /**
     * The search field holds the query for the find items and the page number for go-to-page, as
     * the page-turn test does with "1".
     */
    private static void find(ViewerActivity viewer, String text, int id)
    {
        viewer.searchField.setText(text);
        menu(viewer, id);
    }

    /** The colour that the screen shows in the middle of a view. */
    private static int centrePixel(View view)
    {
        return pixel(view, view.getWidth() / 2, view.getHeight() / 2);
    }

    /** The colour that the screen shows at a point of a view. */
    private static int pixel(View view, int x, int y)
    {
        // The whole window is drawn, so what is drawn over the view counts; the view's position in
        // the window turns its coordinates into the bitmap's.
        View root = view.getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return bitmap.getPixel(location[0] + x, location[1] + y);
    }

    /** Lets the document's download and the layout after it go on until the text shows. */
    private static void waitFor(android.widget.TextView text) throws InterruptedException
    {
        // At most 100 rounds of 50 ms, about five seconds: real time passes for the download
        // threads, and the looper's clock moves by the same amount for what they post back. The
        // loop stops as soon as the text is not empty; if the text never fills, the assertion
        // after it fails.
        for (int i = 0; i < 100 && text.length() == 0; i++)
        {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    @Test
    public void aTappedRowOfTheMainListOpensItsDocumentInTheViewer() throws Exception
    {
        // The PDF is written to external storage so that the main list shows it as its first row.
        File pdf = TestPdfs.twoPages(Environment.getExternalStorageDirectory());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the first row starts the viewer; Robolectric records the intent instead of
        // starting it, so the test builds the viewer itself from the intent's extra.
        main.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ViewerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(pdf.getPath(), intent.getStringExtra(ViewerActivity.EXTRA_PATH));

        ViewerActivity viewer = open(ViewerActivity.EXTRA_PATH, intent.getStringExtra(ViewerActivity.EXTRA_PATH));
        assertEquals(2, viewer.pdfView.getPageCount());
        assertEquals("Page 1 of 2", viewer.pageIndicator.getText().toString());
        // White in the middle of the view means the page is drawn there.
        assertEquals(Color.WHITE, centrePixel(viewer.pdfView));
    }

    // In single page mode each page has a canvas of its own, side by side; the view must slide to page 2's.
    @Test
    public void page2IsReachedShownAndToldToThePageChangeListeners() throws Exception
    {
        ViewerActivity viewer = open(TestPdfs.twoPages(folder.getRoot()));
        List<Integer> pages = new ArrayList<>();
        // The listener records each new current page, so the list shows every page change in
        // order.
        viewer.pdfView.addRenderListener((oldPage, currentPage, state) -> pages.add(currentPage));
        menu(viewer, R.id.menu_next_page);
        assertEquals(2, viewer.pdfView.getCurrentPage());
        assertEquals("[2]", pages.toString());
        assertEquals("Page 2 of 2", viewer.pageIndicator.getText().toString());
        assertEquals(Color.WHITE, centrePixel(viewer.pdfView));

        // A second "next" on the last page keeps page 2 and, as the list after the go-to shows,
        // adds no entry.
        menu(viewer, R.id.menu_next_page);
        assertEquals(2, viewer.pdfView.getCurrentPage());
        // Going to page "1" adds the change back to page 1; "previous" on page 1 then stays there.
        find(viewer, "1", R.id.menu_go_to_page);
        assertEquals("[2, 1]", pages.toString());
        menu(viewer, R.id.menu_previous_page);
        assertEquals(1, viewer.pdfView.getCurrentPage());
    }

    @Test
    public void zoomStaysWithinItsLimitsAndTheFitModesFitThePage() throws Exception
    {
        ViewerActivity viewer = open(TestPdfs.twoPages(folder.getRoot()));
        double fitPage = viewer.pdfView.getZoom();
        // The zoom stops at 8.0 after the zoom-ins and at 0.25 after the zoom-outs, and the label
        // shows the zoom as a whole percentage.
        for (int i = 0; i < 8; i++)
        {
            menu(viewer, R.id.menu_zoom_in);
        }
        assertEquals(8.0, viewer.pdfView.getZoom(), 1e-9);
        assertEquals("800%", viewer.zoomLevel.getText().toString());
        for (int i = 0; i < 8; i++)
        {
            menu(viewer, R.id.menu_zoom_out);
        }
        assertEquals(0.25, viewer.pdfView.getZoom(), 1e-9);
        menu(viewer, R.id.menu_fit_page);
        assertEquals(fitPage, viewer.pdfView.getZoom(), 1e-9);
        menu(viewer, R.id.menu_fit_width);
        // For each page, indices 1 to 4 hold x1, y1, x2 and y2, as the checks use them. With fit
        // width, the page's width is the view's width less a margin on each side, the left one
        // being x1 itself, to within one pixel.
        double[] page = viewer.pdfView.getPageRectsOnCanvas(1);
        assertEquals(viewer.pdfView.getWidth() - 2 * page[1], page[3] - page[1], 1);

        // a pinch's steps (the detector's factor is each one's) add up: three of 1.25 zoom by 1.25^3
        double start = viewer.pdfView.getZoom();
        // The pinch goes straight to the listener of the view's ScaleGestureDetector, with the
        // shadow setting the focus and the factor, so no touch events are needed.
        android.view.ScaleGestureDetector detector = viewer.pdfView.scaleDetector;
        org.robolectric.shadows.ShadowScaleGestureDetector pinch = shadowOf(detector);
        pinch.setFocusXY(270, 400);
        pinch.setScaleFactor(1.25f);
        pinch.getListener().onScaleBegin(detector);
        for (int i = 0; i < 3; i++)
        {
            pinch.getListener().onScale(detector);
            // Each onScale multiplies by the factor: start times 1.25, then 1.5625, then 1.953125.
            assertEquals(start * Math.pow(1.25, i + 1), viewer.pdfView.getZoom(), 1e-3);
        }
        pinch.getListener().onScaleEnd(detector);
        assertEquals(start * Math.pow(1.25, 3), viewer.pdfView.getZoom(), 1e-3);
    }

    // Single page and facing modes fit a page of another size when it is turned to: by the fit mode, or when zoomed
    // by the reference view mode (fit page, as the view sets it).
    @Test
    public void aPageOfAnotherSizeIsFittedWhenTurnedTo() throws Exception
    {
        PDDocument doc = new PDDocument();
        TestPdfs.page(doc, "Letter");
        // The second page is A5, a different size from page 1, so turning to it calls for a new
        // fit.
        doc.addPage(new PDPage(PDRectangle.A5));
        File mixed = folder.newFile("mixed.pdf");
        doc.save(mixed);
        doc.close();
        ViewerActivity viewer = open(mixed);
        // Page 1's left edge is taken as the margin; the check below expects that same margin
        // above and below page 2.
        double fitLetter = viewer.pdfView.getZoom(), margin = viewer.pdfView.getPageRectsOnCanvas(1)[1];
        menu(viewer, R.id.menu_next_page);
        double[] page = viewer.pdfView.getPageRectsOnCanvas(2);
        // Page 2 is fitted by height: its y2 - y1 is the view's height less two margins.
        assertEquals(viewer.pdfView.getHeight() - 2 * margin, page[4] - page[2], 1);

        // Zoomed in on page 2, turning back to page 1 still gives the zoom that fitted page 1 at
        // the start, not the zoom in use.
        menu(viewer, R.id.menu_zoom_in);
        menu(viewer, R.id.menu_previous_page);
        assertEquals(fitLetter, viewer.pdfView.getZoom(), 1e-9);
    }

    @Test
    public void continuousAndFacingLayoutsAndRotationPlaceThePages() throws Exception
    {
        ViewerActivity viewer = open(TestPdfs.twoPages(folder.getRoot()));
        menu(viewer, R.id.menu_continuous);
        assertEquals(PDFViewCtrl.PagePresentationMode.SINGLE_CONT, viewer.pdfView.getPagePresentationMode());
        double[] pages = viewer.pdfView.getPageRectsOnCanvas(1);
        // Two pages of five numbers each, with page 2's x1, y1, x2 and y2 at indices 6 to 9: page
        // 2's top (7) lies below page 1's bottom (4).
        assertEquals(10, pages.length);
        assertTrue(pages[7] > pages[4]);
        menu(viewer, R.id.menu_facing);
        pages = viewer.pdfView.getPageRectsOnCanvas(1);
        // In facing mode the two pages share their top, and page 2's left edge lies right of page
        // 1's right edge.
        assertEquals(pages[2], pages[7], 1e-9);
        assertTrue(pages[6] > pages[3]);

        menu(viewer, R.id.menu_single);
        assertEquals(Color.WHITE, centrePixel(viewer.pdfView));
        menu(viewer, R.id.menu_rotate);
        // After one rotate the rotation reads 1, and the page's width (x2 - x1) is greater than
        // its height (y2 - y1).
        assertEquals(1, viewer.pdfView.getPageRotation());
        pages = viewer.pdfView.getPageRectsOnCanvas(1);
        assertTrue(pages[3] - pages[1] > pages[4] - pages[2]);
        // the page draws turned: above it the background shows
        assertTrue(pixel(viewer.pdfView, viewer.pdfView.getWidth() / 2, (int) pages[2] / 2) != Color.WHITE);
    }

    // The drag keeps the page point under the finger: it scrolls as far as the finger went, not further.
    @Test
    public void draggingScrollsAsFarAsTheFingerTellsTheScrollListenersAndTurnsThePage() throws Exception
    {
        ViewerActivity viewer = open(TestPdfs.twoPages(folder.getRoot()));
        menu(viewer, R.id.menu_continuous);
        List<Integer> offsets = new ArrayList<>();
        // The listener records the vertical scroll offset at each scroll.
        viewer.pdfView.addScrollListener((x, y) -> offsets.add(y));
        long time = SystemClock.uptimeMillis();
        // The events go straight to the view: a down at y = 600, then four moves of 100 pixels
        // upward each, from 500 to 200.
        viewer.pdfView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 270, 600, 0));
        for (int i = 1; i <= 4; i++)
        {
            viewer.pdfView.dispatchTouchEvent(MotionEvent.obtain(time, time + 100 * i, MotionEvent.ACTION_MOVE, 270, 600 - 100 * i, 0));
        }
        idle();
        // Each move scrolls by its own 100 pixels, so the offsets are 100 to 400, and 400 pixels
        // into the document page 2 is current.
        assertEquals("[100, 200, 300, 400]", offsets.toString());
        assertEquals(2, viewer.pdfView.getCurrentPage());
        assertEquals("Page 2 of 2", viewer.pageIndicator.getText().toString());
    }

    // Single page and facing modes slide from canvas to canvas (a page, or a pair, each) along the finger.
    @Test
    public void aSwipeSlidesToTheNextOrPreviousPageOrPair() throws Exception
    {
        PDDocument doc = new PDDocument();
        for (String word : new String[] {"One", "Two", "Three"})
        {
            TestPdfs.page(doc, word);
        }
        File three = folder.newFile("three.pdf");
        doc.save(three);
        doc.close();
        ViewerActivity viewer = open(three);
        // swipe(view, 1, 0) draws the finger 360 pixels to the left across the view's middle, to
        // the next page; -1 draws it right, back again.
        AppStart.swipe(viewer.pdfView, 1, 0);
        assertEquals("Page 2 of 3", viewer.pageIndicator.getText().toString());
        assertEquals(Color.WHITE, centrePixel(viewer.pdfView));
        AppStart.swipe(viewer.pdfView, -1, 0);
        assertEquals("Page 1 of 3", viewer.pageIndicator.getText().toString());

        // Once a slide has landed, a drag is the view's again: it scrolls the zoomed page.
        menu(viewer, R.id.menu_zoom_in);
        // After the zoom-in, one upward move of 100 pixels scrolls exactly 100 further down.
        int top = viewer.pdfView.getScrollY();
        long time = SystemClock.uptimeMillis();
        viewer.pdfView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 270, 600, 0));
        viewer.pdfView.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 270, 500, 0));
        assertEquals(top + 100, viewer.pdfView.getScrollY());

        menu(viewer, R.id.menu_fit_page);
        menu(viewer, R.id.menu_facing);
        // In facing mode one swipe goes from the pair of pages 1 and 2 to the one that starts at
        // page 3, whose canvas lies one view width to the right.
        AppStart.swipe(viewer.pdfView, 1, 0);
        assertEquals(3, viewer.pdfView.getCurrentPage());
        assertEquals(viewer.pdfView.getWidth(), viewer.pdfView.getScrollX());

        // Pages one above the other: the slide starts where page 2 is, at the touch as at the drag; a short slow drag
        // stays there, a swipe goes on to page 3.
        viewer.pdfView.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.SINGLE_VERT);
        idle();
        viewer.pdfView.goToPage(2);
        idle();
        List<Integer> offsets = new ArrayList<>();
        viewer.pdfView.addScrollListener((x, y) -> offsets.add(y));
        // page2 is the scroll offset with page 2 in place; the offsets reported for the down and
        // the first move both equal it.
        int page2 = viewer.pdfView.getScrollY();
        time = SystemClock.uptimeMillis();
        viewer.pdfView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 270, 600, 0));
        viewer.pdfView.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 270, 500, 0));
        assertEquals(List.of(page2, page2), offsets.subList(0, 2));
        // The finger is lifted 1000 ms after the down, having moved only 100 pixels, so the drag
        // is slow and short and the view settles on page 2 within a second of looper time.
        viewer.pdfView.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, 270, 500, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(2, viewer.pdfView.getCurrentPage());
        // swipe(view, 0, 1) draws the finger 360 pixels up, a fling that goes on to page 3.
        AppStart.swipe(viewer.pdfView, 0, 1);
        assertEquals(3, viewer.pdfView.getCurrentPage());
    }

    // A fling takes the native view along: it draws where the fling went, and page 2's canvas stays in place.
    @Test
    public void aFlingScrollsTheZoomedPageWithTheNativeView() throws Exception
    {
        ViewerActivity viewer = open(TestPdfs.twoPages(folder.getRoot()));
        menu(viewer, R.id.menu_next_page);
        menu(viewer, R.id.menu_zoom_in);
        int left = viewer.pdfView.getScrollX(), top = viewer.pdfView.getScrollY();
        AppStart.swipe(viewer.pdfView, 0, 1);
        // An upward swipe moves only vertically: scrollX stays as it was and scrollY grows.
        assertEquals(left, viewer.pdfView.getScrollX());
        assertTrue(viewer.pdfView.getScrollY() > top);
        assertEquals(viewer.pdfView.getScrollY(), viewer.pdfView.getVScrollPos2());
    }

    @Test
    public void searchFindsAWordForwardAndBackwardAndSaysWhenThereIsNone() throws Exception
    {
        ViewerActivity viewer = open(TestPdfs.twoPages(folder.getRoot()));
        find(viewer, "beta", R.id.menu_find_next);
        // The search starts on page 1, finds "beta" in page 2's "Beta" and turns to that page;
        // "Gamma" is in neither page.
        assertEquals("Found \"beta\" on page 2", viewer.statusText.getText().toString());
        assertEquals(2, viewer.pdfView.getCurrentPage());
        find(viewer, "Gamma", R.id.menu_find_next);
        assertEquals("\"Gamma\" not found", viewer.statusText.getText().toString());
        // "Find previous" from page 2 goes back to "Alpha" on page 1.
        find(viewer, "Alpha", R.id.menu_find_previous);
        assertEquals("Found \"Alpha\" on page 1", viewer.statusText.getText().toString());
        // a search that fails to start (a pattern that doesn't compile) still ends, with no result
        viewer.searchField.setText("(");
        viewer.pdfView.findText("(", false, false, false, true, -1);
        idle();
        assertEquals("\"(\" not found", viewer.statusText.getText().toString());
    }

    @Test
    public void aPasswordProtectedPdfAsksAgainAfterAWrongPasswordAndOpensWithTheRightOne() throws Exception
    {
        ViewerActivity viewer = open(TestPdfs.passwordProtected(folder.getRoot()));
        // The password dialog is the latest dialog once open has returned, before any page has
        // loaded.
        PDFViewCtrl.DialogView dialog = (PDFViewCtrl.DialogView) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.passwordField.setText("wrong");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A wrong password keeps the dialog up, empties its field and loads no pages.
        assertTrue(dialog.isShowing());
        assertEquals("", dialog.passwordField.getText().toString());
        assertEquals(0, viewer.pdfView.getPageCount());

        dialog.passwordField.setText(TestPdfs.PASSWORD);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the load that the right password started, after which the dialog is gone.
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("Page 1 of 1", viewer.pageIndicator.getText().toString());
    }

    @Test
    public void cancelClosesThePasswordDialog() throws Exception
    {
        open(TestPdfs.passwordProtected(folder.getRoot()));
        PDFViewCtrl.DialogView dialog = (PDFViewCtrl.DialogView) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anOfficeDocumentGoesThroughTheConversionAndItsFailureIsShown() throws Exception
    {
        File docx = folder.newFile("notes.docx");
        // A .docx made of plain text cannot be converted, so the viewer reports the failure and
        // has no pages.
        Files.write(docx.toPath(), "not a document".getBytes());
        ViewerActivity viewer = open(docx);
        assertTrue(viewer.statusText.getText().toString().startsWith("Conversion failed: "));
        assertEquals(0, viewer.pdfView.getPageCount());
        // with no document the menu's document jobs do nothing
        for (int id : new int[] {R.id.menu_reflow, R.id.menu_bookmarks, R.id.menu_layers, R.id.menu_signatures})
        {
            menu(viewer, id);
        }
        // With no document, reflow stays hidden and none of the four items showed a dialog.
        assertEquals(View.GONE, viewer.findViewById(R.id.reflowScroll).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aHiddenAnnotationIsLeftOutUntilShownAgain() throws Exception
    {
        ViewerActivity viewer = open(TestPdfs.annotations(folder.getRoot()));
        PDFViewCtrl view = viewer.pdfView;
        // Both annotations of page 1 lie within the view's full rectangle.
        assertEquals(2, view.getAnnotsInRect(0, 0, view.getWidth(), view.getHeight()).size());
        // Hide annotation reads the page's annotations from the cache, once their load is done.
        schedulers.Workers.background.submit(() -> { }).get();
        // Idling then runs what that background work posted back to the main thread.
        idle();
        menu(viewer, R.id.menu_hide_annotation);
        assertEquals("Annotation hidden", viewer.statusText.getText().toString());
        // Only the hidden annotation is left out, and "show annotations" brings the count back to
        // two.
        assertEquals(1, view.getAnnotsInRect(0, 0, view.getWidth(), view.getHeight()).size());
        menu(viewer, R.id.menu_show_annotations);
        assertEquals(2, view.getAnnotsInRect(0, 0, view.getWidth(), view.getHeight()).size());
    }

    // The preset bar's "4 pt" (green, 4 points) is the rectangle's style; the signature preset's file is the stamp's look.
    // A tap with Rectangle, which draws, makes nothing.
    @Test
    public void aDragWithRectangleAndATapWithSignatureMakeTheirAnnotationsOnThePage() throws Exception
    {
        ViewerActivity viewer = open(TestPdfs.twoPages(folder.getRoot()));
        menu(viewer, R.id.menu_next_page);
        // The tool and the preset are chosen by position; the drag below shows that they make a
        // Square annotation with the preset's colour and width.
        viewer.chooseTool(1);
        idle();
        viewer.presetBar.itemViews.get(2).performClick();
        idle();
        assertEquals("Annotations on page 2: 0", viewer.statusText.getText().toString());
        // The drag starts at (100,150) in the view and moves 200 pixels right and 200 down, and it
        // makes the square on page 2 only.
        AppStart.touch(viewer.pdfView, 100, 150, 0, 200, 200);
        assertEquals(0, viewer.pdfView.getAnnotsOnPage(1).size());
        List<Annot> annotations = viewer.pdfView.getAnnotsOnPage(2);
        assertEquals(1, annotations.size());
        COSDictionary square = annotations.get(0).dict();
        assertEquals("Square", square.getNameAsString(COSName.SUBTYPE));
        // The border colour C is compared as the three floats PDFBox reads, and the border style's
        // W as 4 points.
        assertEquals("[0.2627451, 0.627451, 0.2784314]", Arrays.toString(((COSArray) square.getDictionaryObject(COSName.C)).toFloatArray()));
        assertEquals(4f, ((COSDictionary) square.getDictionaryObject(COSName.BS)).getFloat(COSName.W), 0);
        assertEquals("Annotations on page 2: 1", viewer.statusText.getText().toString());
        // A tap with no movement leaves the count at one.
        AppStart.touch(viewer.pdfView, 200, 260, 0, 0, 0);
        assertEquals(1, viewer.pdfView.getAnnotsOnPage(2).size());

        PDDocument signature = new PDDocument();
        // A blank page of 200 by 60 serves as the signature's file, and the stamp takes that size.
        signature.addPage(new PDPage(new PDRectangle(200, 60)));
        File file = folder.newFile("signature.pdf");
        signature.save(file);
        signature.close();
        viewer.chooseTool(7);
        // The current tool gets a single style whose presetKey is the signature file's path, so
        // the tap below places that file as a stamp.
        AnnotStyle style = new AnnotStyle(ToolbarButtonType.SIGNATURE.getValue());
        style.presetKey = file.getPath();
        ((Tool) viewer.toolManager.getTool()).setupAnnotStyles(new ArrayList<>(List.of(style)));
        AppStart.touch(viewer.pdfView, 200, 500, 0, 0, 0);
        annotations = viewer.pdfView.getAnnotsOnPage(2);
        assertEquals(2, annotations.size());
        COSDictionary stamp = annotations.get(1).dict();
        assertEquals("Stamp", stamp.getNameAsString(COSName.SUBTYPE));
        assertEquals(200, annotations.get(1).getRect().getWidth(), 1e-3);
        assertEquals(60, annotations.get(1).getRect().getHeight(), 1e-3);
        // The stamp has a normal appearance stream to draw with.
        assertNotNull(new PDAnnotationRubberStamp(stamp).getNormalAppearanceStream());
        // Waiting on the background executor and then idling lets the annotation cache catch up,
        // after which it holds both of page 2's annotations.
        Workers.background.submit(() -> { }).get();
        idle();
        assertEquals(2, viewer.annotationCache.annotationsByPage.get(2).size());
    }

    @Test
    public void thumbnailsShowEachPageAndATapGoesThere() throws Exception
    {
        ViewerActivity viewer = open(TestPdfs.twoPages(folder.getRoot()));
        menu(viewer, R.id.menu_thumbnails);
        LinearLayout thumbnails = viewer.findViewById(R.id.thumbnails);
        // There is one thumbnail per page, each an ImageView that holds a bitmap.
        assertEquals(2, thumbnails.getChildCount());
        Bitmap thumbnail = ((android.graphics.drawable.BitmapDrawable) ((ImageView) thumbnails.getChildAt(1)).getDrawable()).getBitmap();
        // The thumbnail keeps the page's width-to-height ratio, 612/792 ≈ 0.773, to within 0.01.
        assertEquals(612.0 / 792, (double) thumbnail.getWidth() / thumbnail.getHeight(), 0.01);
        // the strip made the view smaller: the page was fitted again, and the label says so
        assertEquals(Math.round(viewer.pdfView.getZoom() * 100) + "%", viewer.zoomLevel.getText().toString());
        // Clicking the second thumbnail turns the view to page 2.
        thumbnails.getChildAt(1).performClick();
        idle();
        assertEquals(2, viewer.pdfView.getCurrentPage());
    }

    @Test
    public void reflowShowsTheTextOfThePage() throws Exception
    {
        ViewerActivity viewer = open(TestPdfs.twoPages(folder.getRoot()));
        menu(viewer, R.id.menu_reflow);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.reflowScroll).getVisibility());
        // The reflow text is page 1's; turning the page switches it to page 2's, and choosing
        // reflow again hides it.
        assertEquals("Alpha", viewer.<android.widget.TextView>findViewById(R.id.reflowText).getText().toString().trim());
        menu(viewer, R.id.menu_next_page);
        assertEquals("Beta", viewer.<android.widget.TextView>findViewById(R.id.reflowText).getText().toString().trim());
        menu(viewer, R.id.menu_reflow);
        assertEquals(View.GONE, viewer.findViewById(R.id.reflowScroll).getVisibility());
    }

    @Test
    public void aDocumentFromAUrlOpensAsksForItsPasswordAndAMissingOneIsReported() throws Exception
    {
        TestPdfs.twoPages(folder.getRoot());
        TestPdfs.passwordProtected(folder.getRoot());
        // The server serves the two PDFs just written to the temporary folder, and url gives the
        // address of a file in it.
        DocumentServer server = new DocumentServer(folder.getRoot(), 0);
        try
        {
            ViewerActivity viewer = open(ViewerActivity.EXTRA_URL, server.url("two-pages.pdf"));
            waitFor(viewer.pageIndicator);
            assertEquals("Page 1 of 2", viewer.pageIndicator.getText().toString());

            viewer = open(ViewerActivity.EXTRA_URL, server.url("missing.pdf"));
            waitFor(viewer.statusText);
            // A missing file gets the server's 404, which the status line reports.
            assertEquals("Loading failed: HTTP 404", viewer.statusText.getText().toString());

            viewer = open(ViewerActivity.EXTRA_URL, server.url("password.pdf"));
            // As in waitFor, the loop waits up to about five seconds for the password dialog to
            // become the latest dialog.
            for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof PDFViewCtrl.DialogView); i++)
            {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            }
            PDFViewCtrl.DialogView dialog = (PDFViewCtrl.DialogView) ShadowDialog.getLatestDialog();
            dialog.passwordField.setText(TestPdfs.PASSWORD);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals("Page 1 of 1", viewer.pageIndicator.getText().toString());
        } finally
        {
            // Stopping the server in finally keeps it from running on after a failed assertion.
            server.stop();
        }
        // With the server stopped, the same address is refused, and that error reaches the status
        // line.
        ViewerActivity viewer = open(ViewerActivity.EXTRA_URL, server.url("two-pages.pdf"));
        waitFor(viewer.statusText);
        assertEquals("Loading failed: Connection refused", viewer.statusText.getText().toString());
    }

    @Test
    public void theMenuOpensBookmarksLayersTheSignatureListAndTheAnnotationPresets() throws Exception
    {
        // The latest dialog is checked right after each menu call, because each later dialog
        // replaces it as the latest.
        ViewerActivity viewer = open(TestPdfs.signed(folder.getRoot()));
        menu(viewer, R.id.menu_bookmarks);
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.soldebex.pdf.controls.BookmarksDialog);
        menu(viewer, R.id.menu_layers);
        assertTrue(ShadowDialog.getLatestDialog() instanceof app.layers.LayerDialog);
        menu(viewer, R.id.menu_signatures);
        assertNotNull(viewer.getSupportFragmentManager().findFragmentByTag("digital_sig_list_dialog"));

        menu(viewer, R.id.menu_annotate);
        ListView tools = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicking the second tool in the annotate dialog's list, then letting a second of looper
        // time pass, shows the preset bar's panel.
        tools.performItemClick(tools.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, viewer.presetBar.panel.getVisibility());
    }

    @Test
    public void closeEndsTheScreenAndReleasesTheView() throws Exception
    {
        ViewerActivity viewer = open(TestPdfs.twoPages(folder.getRoot()));
        menu(viewer, R.id.menu_close);
        assertTrue(viewer.isFinishing());
        // The menu only marks the activity as finishing; the controller takes it through pause,
        // stop and destroy, after which the view's document handle is 0 and it has no pages.
        controller.pause().stop().destroy();
        assertEquals(0L, viewer.pdfView.docHandle);
        assertEquals(0, viewer.pdfView.getPageCount());
    }
}
