package com.soldebex.pdf.controls;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldebex.pdf.Bookmark;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.tools.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.pdfview.DocUtils;
import app.treeview.BookmarkItem;
import app.treeview.BookmarkRowHolder;
import app.treeview.BookmarkTreeAdapter;
import app.treeview.TreeNode;

/**
 * The document's bookmarks (its outline) as a tree in a dialog over the viewer. A row's arrow shows or hides its
 * children, a tap goes to its page, a long press drags it to a new place and a swipe deletes it; both change the
 * outline in the document.
 */
public class BookmarksDialog extends AppCompatDialog implements BookmarkTreeAdapter.ItemClickListener {
    public final PDFViewCtrl pdfViewCtrl;
    public final BookmarkTreeAdapter<BookmarkItem> adapter;
    /**
     * Rows drag up or down, and swipe off either way.
     */
    public final ItemTouchHelper.Callback touchCallback = new ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END) {
        @Override
        public int getMovementFlags(RecyclerView view, RecyclerView.ViewHolder holder) {
            // Only a row whose children are hidden is dragged, so that they move with it.
            return adapter.nodes.get(holder.getAdapterPosition()).expanded
                    ? makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END) : super.getMovementFlags(view, holder);
        }

        @Override
        public boolean onMove(RecyclerView view, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
            // Called at each step of a drag; the row is committed only when it is dropped in
            // clearView.
            adapter.dragRow(holder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void clearView(RecyclerView view, RecyclerView.ViewHolder holder) {
            super.clearView(view, holder);
            // Called when a drag or swipe ends; super resets the row's view first.
            adapter.dropRow(holder);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            // A swipe deletes at once, in the document too, with no confirmation.
            deleteBookmark(adapter.nodes.get(holder.getAdapterPosition()));
        }
    };

    public BookmarksDialog(Context context, PDFViewCtrl pdfViewCtrl) {
        super(context);
        this.pdfViewCtrl = pdfViewCtrl;
        setTitle(R.string.pdf_bookmarks_title);
        // The top bookmarks are the children of a node for the outline itself, so every row has a parent.
        List<TreeNode<BookmarkItem>> top = new ArrayList<>();
        PDFDoc doc = pdfViewCtrl.getDoc();
        Bookmark first = doc.getFirstBookmark();
        // With no outline, top stays empty and the list shows no rows.
        if (first.isValid()) {
            // The first bookmark's parent is the outline root, which backs the node that every top
            // row hangs from.
            TreeNode<BookmarkItem> outline = new TreeNode<>(new BookmarkItem(doc, first.getParent()));
            outline.replaceChildren(BookmarkTreeAdapter.buildBookmarkTree(pdfViewCtrl, first.getParent(), false));
            top = outline.children;
        }
        adapter = new BookmarkTreeAdapter<>(top, Collections.singletonList(new BookmarkRowHolder(this)), pdfViewCtrl,
                context.getResources().getDisplayMetrics().density);
        adapter.clickListener = this;
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        new ItemTouchHelper(touchCallback).attachToRecyclerView(list);
        setContentView(list);
    }

    /** A row tap: the viewer goes to the bookmark's page, and the dialog closes. */
    public void onBookmarkClick(TreeNode node, RecyclerView.ViewHolder holder) {
        // A bookmark without a page target only closes the dialog.
        int page = ((BookmarkItem) node.content).bookmark.getPageNumber();
        if (page > 0) {
            pdfViewCtrl.goToPage(page);
        }
        dismiss();
    }

    /** An arrow tap: the node's children are hidden, or shown after they are loaded in place of a placeholder. */
    public void toggleNode(TreeNode<BookmarkItem> node) {
        // Child rows start just below the node's row, and position - 1 is the node's own row,
        // redrawn for its arrow.
        int position = adapter.nodes.indexOf(node) + 1;
        if (node.expanded) {
            // The number of rows removed is the count passed on to the list.
            adapter.notifyItemRangeRemoved(position, adapter.removeChildRows(node, true));
        } else {
            // Children are loaded before their rows are inserted.
            adapter.loadChildren(pdfViewCtrl, node, false);
            adapter.notifyItemRangeInserted(position, adapter.insertChildRows(node, position));
        }
        adapter.notifyItemChanged(position - 1);
    }

    /** The bookmark leaves the outline, and its row and its children's rows leave the tree. */
    public void deleteBookmark(TreeNode<BookmarkItem> node) {
        PDFDoc doc = node.content.doc;
        // The unlink runs under the document's write lock, and the finally block unlocks even if
        // it throws.
        PDFDoc.Lock(doc.handle);
        try {
            Bookmark.Unlink(node.content.bookmark.handle);
        } finally {
            DocUtils.unlockDoc(doc);
        }
        // The tree changes only after the document has changed.
        adapter.removeChild(node, node.parent);
    }

    /** Row colours: c the name, d the arrow, f the lock, g a checked row's background, h another row's. */
    public static class RowColors {
        public int c, d, f, g, h;
    }
}
