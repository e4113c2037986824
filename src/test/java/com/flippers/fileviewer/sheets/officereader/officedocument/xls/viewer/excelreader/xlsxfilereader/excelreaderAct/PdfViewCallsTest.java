/*
 * Opens generated PDFs in ViewerActivity under Robolectric and calls PDFViewCtrl directly through
 * the activity's pdfView field. Each test writes its document with TestPdfs or PDFBox into a
 * temporary folder and opens it with the private open helper. It then turns page points into
 * screen points with pagePointToScreen2, so the checks do not depend on the view's size or zoom.
 * Two tests reach the search and the zoom through ViewerActivityTest.menu, which idles the main
 * looper after each item just as open does.
 */
package com.flippers.fileviewer.sheets.officereader.officedocument.xls.viewer.excelreader.xlsxfilereader.excelreaderAct;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.soldebex.common.Handles;
import com.soldebex.pdf.Action;
import com.soldebex.pdf.ActionParameter;
import com.soldebex.pdf.Annot;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.Rect;
import com.soldebex.sdf.Obj;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.CompletableFuture;

import testpdf.TestPdfs;

// PDFViewCtrl's calls that read the document under a point, select, undo, lock and place the pages, in the viewer.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class PdfViewCallsTest
{
    /**
     * Each test gets a fresh folder, which JUnit deletes after the test, to hold the PDFs it
     * generates.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ViewerActivity open(File pdf)
    {
        // The file's path goes in as the EXTRA_PATH extra; idling after setup runs what setup
        // posted to the main looper before the test reads the view.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewerActivity.class).putExtra(ViewerActivity.EXTRA_PATH, pdf.getPath());
        ViewerActivity viewer = Robolectric.buildActivity(ViewerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return viewer;
    }

    // Snapping widens a selection to the word, up to the space after it.
    @Test
    public void twoPointsARectangleAndASearchSelectTextWithItsQuads() throws Exception
    {
        // Page 1 holds "Alpha Beta" and page 2 "Gamma", so a selection can be made on page 1 and a
        // search has to reach page 2.
        PDDocument doc = new PDDocument();
        TestPdfs.page(doc, "Alpha Beta");
        TestPdfs.page(doc, "Gamma");
        File words = folder.newFile("words.pdf");
        doc.save(words);
        doc.close();
        ViewerActivity viewer = open(words);
        PDFViewCtrl view = viewer.pdfView;
        // The page points (60,710) and (100,710) on page 1 become screen points; the span between
        // them covers "Alp", as the next check shows.
        double[] left = view.pagePointToScreen2(60, 710, 1), p = view.pagePointToScreen2(100, 710, 1);
        assertTrue(view.selectText(left[0], left[1], p[0], p[1]));
        assertEquals("Alp", view.getSelection(1).getText());
        // The quads hold eight numbers for each selected character (four corners of x and y), so
        // "Alp" gives 3 * 8 = 24.
        assertEquals(3 * 8, view.getSelection(1).getQuads().length);
        // Both ends are the same point p inside "Alpha"; snapping widens that empty range to the
        // whole word.
        assertTrue(view.selectWithSnapping(p[0], p[1], p[0], p[1]));
        assertEquals("Alpha", view.getSelection(1).getText());
        // The rectangle from (95,690) to (120,730) crosses the line, and only the characters
        // inside it, "ph", are selected.
        double[] from = view.pagePointToScreen2(95, 690, 1), to = view.pagePointToScreen2(120, 730, 1);
        assertTrue(view.selectByRect(from[0], from[1], to[0], to[1]));
        assertEquals("ph", view.getSelection(1).getText());
        view.clearSelection();
        assertFalse(view.hasSelection());

        // The search runs through the menu handler; its match becomes the selection on page 2, and
        // page 1 no longer has one.
        viewer.searchField.setText("Gamma");
        ViewerActivityTest.menu(viewer, R.id.menu_find_next);
        assertTrue(view.hasSelectionOnPage(2));
        assertFalse(view.hasSelectionOnPage(1));
        assertEquals("Gamma", view.getSelection(2).getText());
    }

    @Test
    public void aLinkIsFoundUnderItsPointAndItsGoToActionTurnsToItsPage() throws Exception
    {
        PDFViewCtrl view = open(TestPdfs.links(folder.getRoot())).pdfView;
        // These are three points on page 1: one on the link to page 2, one on the link to the URL
        // and one where no link lies.
        double[] toPage2 = view.pagePointToScreen2(100, 525, 1), toUrl = view.pagePointToScreen2(100, 425, 1), blank = view.pagePointToScreen2(100, 300, 1);
        // The int casts truncate the screen point, which still falls inside the link; the right
        // edge of its rectangle is checked in page units.
        assertEquals(272, view.getLinkAt((int) toPage2[0], (int) toPage2[1]).getRect().getX2(), 1e-3);
        assertEquals(TestPdfs.URL, view.getLinkAt((int) toUrl[0], (int) toUrl[1]).getURL());
        assertNull(view.getLinkAt((int) blank[0], (int) blank[1]));

        // The first annotation of page 1 is the link; its /A entry is wrapped in an Action and run
        // through performAction, which must turn the view to page 2.
        Annot link = view.getDoc().getPage(1).getAnnot(0);
        view.performAction(new ActionParameter(new Action(Obj.FindObj(link.handle, "A"), null)));
        assertEquals(2, view.getCurrentPage());
    }

    @Test
    public void undoPutsThePagesAnnotationsBackAsTheyWereBeforeTheSnapshot() throws Exception
    {
        PDFViewCtrl view = open(TestPdfs.annotations(folder.getRoot())).pdfView;
        // Undo is switched on before the edits, so undoing the "Edit" snapshot brings back the
        // earlier state: two annotations and the note's text "Note".
        view.enableUndoRedo();
        Annot note = view.getDoc().getPage(1).getAnnot(0);
        Annot.SetContents(note.handle, "Changed");
        // The second annotation is removed straight from the page's annotation list, not through a
        // viewer call.
        view.getDoc().getPage(1).page().getAnnotations().remove(1);
        view.takeSnapshot("Edit");
        assertEquals("Edit", view.getNextUndoInfo());

        assertEquals("Edit", view.undo());
        assertEquals(2, view.getDoc().getPage(1).getNumAnnots());
        assertEquals("Note", note.dict().getString("Contents"));
        // After one undo, nothing is left to undo and the same step is waiting to be redone.
        assertFalse(view.canUndo());
        assertTrue(view.canRedo());
        assertEquals("Edit", view.getNextRedoInfo());

        // With an external annotation manager set up for an author in ADMIN_UNDO_OWN mode,
        // takeSnapshot returns the label it was given, and that label becomes the next undo.
        view.createExternalAnnotManager("Jane", PDFViewCtrl.AdminUndoMode.ADMIN_UNDO_OWN);
        assertEquals("Add note", view.takeSnapshot("Add note"));
        assertEquals("Add note", view.getNextUndoInfo());
    }

    @Test
    public void theAnnotationUnderAPointGivesItsTypeAndScreenRectangle() throws Exception
    {
        PDFViewCtrl view = open(TestPdfs.annotations(folder.getRoot())).pdfView;
        // One point lies inside the square annotation on page 1 and the other where no annotation
        // lies.
        double[] square = view.pagePointToScreen2(250, 450, 1), blank = view.pagePointToScreen2(400, 200, 1);
        // Each point gets the type code that getAnnotTypeAt returns there; the blank point gets a
        // code of its own, not an error.
        assertEquals(4, view.getAnnotTypeAt(square[0], square[1]));
        assertEquals(28, view.getAnnotTypeAt(blank[0], blank[1]));
        // The second annotation's screen rectangle must start at the screen point of page point
        // (200,500), to within 1e-6.
        Rect rect = view.getAnnotScreenRect(view.getDoc().getPage(1).getAnnot(1), 1);
        double[] corner = view.pagePointToScreen2(200, 500, 1);
        assertArrayEquals(new double[] {corner[0], corner[1]}, new double[] {rect.getX1(), rect.getY1()}, 1e-6);
    }

    @Test
    public void theDocumentLockKeepsAnotherThreadOutUntilItIsReleased() throws Exception
    {
        PDFViewCtrl view = open(TestPdfs.twoPages(folder.getRoot())).pdfView;
        // The test thread takes the lock with a 10 ms wait; the same call from a common-pool
        // thread then fails while the lock is held, and succeeds once releaseDocLock has returned
        // true.
        assertTrue(view.tryLock(10));
        assertFalse(CompletableFuture.supplyAsync(() -> view.tryLock(10)).get());
        assertTrue(view.releaseDocLock());
        // The other thread releases what it took, so the lock is not left held when the test ends.
        assertTrue(CompletableFuture.supplyAsync(() -> view.tryLock(10) && view.releaseDocLock()).get());
    }

    // With no pages, the page at a position is the first, as in a layout of one page; the search for it ends.
    @Test
    public void aDocumentWithoutPagesGivesThePageAtAPosition() throws Exception
    {
        PDDocument doc = new PDDocument();
        File empty = folder.newFile("empty.pdf");
        doc.save(empty);
        doc.close();
        PDFViewCtrl view = open(empty).pdfView;
        // The call runs on another thread with a ten-second limit, so a search that never ended
        // fails the test with a timeout instead of hanging it.
        assertEquals(1, (int) CompletableFuture.supplyAsync(view::getCurrentPageIndex).get(10, java.util.concurrent.TimeUnit.SECONDS));
    }

    // Zoomed out, the page is smaller than the view: the alignment puts it in the bottom left corner, within the margins.
    @Test
    public void theDeviceTransformTakesThePageToWhereTheAlignmentPutsIt() throws Exception
    {
        ViewerActivity viewer = open(TestPdfs.twoPages(folder.getRoot()));
        PDFViewCtrl view = viewer.pdfView;
        // Four zoom-outs make the page smaller than the view, so the alignment has room to move
        // it.
        for (int i = 0; i < 4; i++)
        {
            ViewerActivityTest.menu(viewer, R.id.menu_zoom_out);
        }
        view.setHorizontalAlign(-1);
        view.setVerticalAlign(1);
        // The device transform is read through Handles as six numbers of an affine matrix. It
        // holds zoom on x and -zoom on y, because page y grows upward and screen y downward. Its
        // offset puts the page the 12-pixel margin from the left and at the view's height less
        // that margin from the top.
        double[] m = Handles.get(view.getDeviceTransform().handle, double[].class);
        double zoom = view.getZoom(), margin = 12;
        assertArrayEquals(new double[] {zoom, 0, 0, -zoom, margin, view.getHeight() - margin}, m, 1e-6);
    }
}
