/*
 * Tests the bookmarks dialog's tree against a generated PDF whose outline is Chapter 1 with
 * Sections 1.1 and 1.2, and Chapter 2, closed, with Section 2.1. Each test opens the dialog on a
 * viewer over a file in a temporary folder and drives the adapter through clicks, drags or dialog
 * calls. It then compares the visible row titles from rows() with the document's outline as
 * written by outline(). The static viewer, activity and bind helpers are also used by the layer
 * tree tests.
 */
package app.treeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.controls.BookmarksDialog;

import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import testpdf.TestPdfs;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTreeTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static PDFViewCtrl viewer(File pdf) {
        PDFViewCtrl ctrl = new PDFViewCtrl(RuntimeEnvironment.getApplication(), null);
        ctrl.setDocHelper(new PDFDoc(pdf.getPath()), false);
        return ctrl;
    }

    // The dialogs are shown over an activity of the app's theme.
    static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Creates a holder for the item's view type under a throwaway FrameLayout parent and binds it
     * at the position, so a row's views can be read or clicked without a RecyclerView. The cast
     * expects every adapter passed here, bookmark ones included, to make LayerViewHolder rows.
     */
    static LayerTreeAdapter.LayerViewHolder bind(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, int position) {
        Application app = RuntimeEnvironment.getApplication();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(app), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return (LayerTreeAdapter.LayerViewHolder) holder;
    }

    /**
     * Set by open and read by rows and documentOutline, so each test must call open first.
     */
    private BookmarksDialog dialog;

    private BookmarksDialog open() throws Exception {
        dialog = new BookmarksDialog(activity(), viewer(TestPdfs.outline(folder.getRoot())));
        return dialog;
    }

    private List<String> rows() {
        List<String> titles = new ArrayList<>();
        for (TreeNode<BookmarkItem> node : dialog.adapter.nodes) {
            titles.add(node.content.title);
        }
        return titles;
    }

    // The titles of the outline's children, as the document holds them; a child's own children follow in brackets.
    private String outline(PDOutlineNode node) {
        // Example: Chapter 1 with two sections gives "Chapter 1 [Section 1.1, Section 1.2]"; a
        // comma goes before every title once the builder is not empty.
        StringBuilder titles = new StringBuilder();
        for (PDOutlineItem item : node.children()) {
            titles.append(titles.length() > 0 ? ", " : "").append(item.getTitle());
            titles.append(item.hasChildren() ? " [" + outline(item) + "]" : "");
        }
        return titles.toString();
    }

    private String documentOutline() {
        // Reads the outline back from the viewer's document, so the assertions see what was
        // written into the PDF model, not just the rows.
        return outline(dialog.pdfViewCtrl.getDoc().getPDDocument().getDocumentCatalog().getDocumentOutline());
    }

    @Test
    public void arrowsExpandAndCollapseTheOutline() throws Exception {
        open();
        // Chapter 1 starts expanded and Chapter 2 collapsed, so four rows show.
        assertEquals("[Chapter 1, Section 1.1, Section 1.2, Chapter 2]", rows().toString());
        // Tapping row 0's arrow collapses Chapter 1 and hides its two sections.
        bind(dialog.adapter, 0).arrowView.performClick();
        assertEquals("[Chapter 1, Chapter 2]", rows().toString());
        // Chapter 2 is closed in the document: its children are loaded when its arrow is tapped.
        bind(dialog.adapter, 1).arrowView.performClick();
        assertEquals("[Chapter 1, Chapter 2, Section 2.1]", rows().toString());
        // Section 2.1 is a child of a top-level row, and its level is expected to be 2.
        assertEquals(2, dialog.adapter.nodes.get(2).computeLevel());
    }

    // The outline item's flags give its row's style: Section 1.1 is italic, Chapter 2 bold.
    @Test
    public void rowsShowTheBookmarksInBoldOrItalic() throws Exception {
        open();
        // In the opening order, rows 0, 1 and 3 are Chapter 1, Section 1.1 and Chapter 2.
        assertEquals(Typeface.NORMAL, bind(dialog.adapter, 0).nameView.getTypeface().getStyle());
        assertEquals(Typeface.ITALIC, bind(dialog.adapter, 1).nameView.getTypeface().getStyle());
        assertEquals(Typeface.BOLD, bind(dialog.adapter, 3).nameView.getTypeface().getStyle());
    }

    @Test
    public void tappingARowGoesToItsPage() throws Exception {
        open();
        // The viewer starts on page 1, and row 2, Section 1.2, is expected to move it to page 2.
        assertEquals(1, dialog.pdfViewCtrl.getCurrentPage());
        bind(dialog.adapter, 2).itemView.performClick();
        assertEquals(2, dialog.pdfViewCtrl.getCurrentPage());
    }

    @Test
    public void draggingMovesTheBookmarkInTheDocument() throws Exception {
        open();
        // Row 3, Chapter 2, is dragged up to row 2, above Section 1.2; after the drop the document
        // nests Chapter 2, with its child, under Chapter 1 between its sections.
        dialog.adapter.dragRow(3, 2);
        dialog.adapter.dropRow(null);
        assertEquals("[Chapter 1, Section 1.1, Chapter 2, Section 1.2]", rows().toString());
        assertEquals("Chapter 1 [Section 1.1, Chapter 2 [Section 2.1], Section 1.2]", documentOutline());
        // Two drags before one drop carry Chapter 2 from row 2 to row 0, and the drop puts it at
        // top level before Chapter 1, still holding Section 2.1.
        dialog.adapter.dragRow(2, 1);
        dialog.adapter.dragRow(1, 0);
        dialog.adapter.dropRow(null);
        assertEquals("Chapter 2 [Section 2.1], Chapter 1 [Section 1.1, Section 1.2]", documentOutline());
    }

    // A sole child dropped back on the last row has no row below it to go before: it stays where it was.
    @Test
    public void dropOnTheLastRowKeepsTheBookmark() throws Exception {
        open();
        // Expanding Chapter 2 shows Section 2.1 as row 4, the last row; dragging it onto itself
        // and dropping must leave the outline unchanged.
        dialog.toggleNode(dialog.adapter.nodes.get(3));
        dialog.adapter.dragRow(4, 4);
        dialog.adapter.dropRow(null);
        assertEquals("Chapter 1 [Section 1.1, Section 1.2], Chapter 2 [Section 2.1]", documentOutline());
    }

    // Only the deleted bookmark's row goes; its parent's row stays.
    @Test
    public void deletingRemovesTheBookmark() throws Exception {
        open();
        // Row 1 is Section 1.1; deleting it is expected to remove it from the document too,
        // leaving Chapter 1 with Section 1.2.
        dialog.deleteBookmark(dialog.adapter.nodes.get(1));
        assertEquals("[Chapter 1, Section 1.2, Chapter 2]", rows().toString());
        assertEquals("Chapter 1 [Section 1.2], Chapter 2 [Section 2.1]", documentOutline());
    }

    @Test
    public void outlineLessDocumentHasAnEmptyTree() throws Exception {
        // A two-page PDF with no outline is expected to give an adapter with no nodes rather than
        // fail.
        BookmarksDialog empty = new BookmarksDialog(activity(), viewer(TestPdfs.twoPages(folder.getRoot())));
        assertTrue(empty.adapter.nodes.isEmpty());
    }
}
