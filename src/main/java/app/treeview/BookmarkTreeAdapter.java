/*
 * Shows a tree of bookmark nodes in a RecyclerView and keeps the PDF document's outline in step
 * with drag moves. Rows come from the flat nodes list of TreeAdapter. Each bind indents the arrow
 * by tree depth, lets the NodeBinder with a matching layout id fill the row, then sets the
 * checkbox, lock, colours and font style. On a drop, moveItem unlinks the dragged bookmark under a
 * document lock, relinks it before or after a neighbour, then expands a pending parent and
 * refreshes the affected rows. buildBookmarkTree reads one outline level under a read lock and
 * gives deferred branches a placeholder child; expandPlaceholder later swaps that child for the
 * real subtree.
 */
package app.treeview;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.Bookmark;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.controls.BookmarksDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.pdfview.BookmarkUtils;
import app.pdfview.DocUtils;
import app.pdfview.ErrorReporter;

public class BookmarkTreeAdapter<T extends TreeItem> extends TreeAdapter<T> {
    /**
     * When true, rows show the checkbox and hide the divider, and the lock icon shows only while
     * hiddenCount is zero.
     */
    public boolean checkable = false;
    /**
     * When set, it must be a BookmarksDialog, because the row click handler casts it to that type.
     */
    public ItemClickListener clickListener;
    /**
     * Optional. While null, rows keep the colours from their layout.
     */
    public BookmarksDialog.RowColors colors;

    public BookmarkTreeAdapter(List<TreeNode<T>> treeNodes, List<? extends NodeBinder> binders, PDFViewCtrl pdfViewCtrl, float density) {
        super(treeNodes, binders, pdfViewCtrl, density);
    }

    @Override
    public void applyIndent(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BookmarkRowHolder.BookmarkViewHolder) {
            // The step is 16 dp per level, and the +0.5 rounds before the int cast. At density 2
            // and level 3 this gives 32.5 * 3 = 97.5, so the margin is 97 px.
            float deps = 16 * density + 0.5f;
            View arrowView = ((BookmarkRowHolder.BookmarkViewHolder) holder).arrowView;
            TreeNode<T> node = nodes.get(position);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
            // computeLevel walks the parent chain on every call, so the indent follows the node's
            // current place in the tree.
            params.setMargins((int) (deps * node.computeLevel()), 3, 3, 3);
            arrowView.setLayoutParams(params);
        }
    }

    @Override
    public void moveItem(final RecyclerView.ViewHolder oldHolder, int fromPosition, int toPosition) {
        // Reads the drag state held by the base adapter; pendingInsert and pendingIndex are reset
        // once the move is handled.
        TreeNode<T> lastDraggedNode = draggedNode;

        // A drop beyond the end is clamped to the last row.
        if (toPosition >= nodes.size()) {
            toPosition = nodes.size() - 1;
        }

        if (lastDraggedNode != null) {
            T draggedItem = lastDraggedNode.content;

            // isFirstChild chooses the link: before the bookmark on the next row, or after the
            // bookmark on the previous row. A drop on row 0, or onto a row that is its parent's
            // first child, has no sibling above to follow.
            boolean isFirstChild = false;
            if (toPosition == 0) {
                isFirstChild = true;
            } else {
                TreeNode<T> nodeList = nodes.get(toPosition);
                TreeNode<T> parentNode = nodeList.parent;
                if (parentNode != null && parentNode.children != null && parentNode.children.size() > 0) {
                    if (parentNode.children.get(0) == nodeList) {
                        isFirstChild = true;
                    }
                }
            }
            if (isFirstChild && nodes.size() > toPosition) {
                // The neighbour is the row below the drop slot; on the last row there is none, and
                // the dragged bookmark keeps its place.
                int realPos = toPosition + 1;
                BookmarkItem realBookmarkItem = realPos < nodes.size() ? (BookmarkItem) nodes.get(realPos).content : null;
                BookmarkItem draggedBookmarkItem = (BookmarkItem) draggedItem;
                PDFDoc doc = draggedBookmarkItem.doc;

                // Rows with no document or no bookmark skip the relink, so only the on-screen move
                // happens.
                if (doc != null && draggedBookmarkItem.bookmark != null && realBookmarkItem != null && realBookmarkItem.bookmark != null) {
                    boolean locked = false;

                    try {
                        // The document is locked around the unlink and relink. The flag makes sure
                        // the unlock runs only if the lock was taken, even when a step throws.
                        PDFDoc.Lock(doc.handle);
                        locked = true;

                        // Unlink first detaches the bookmark from its old place. AddPrev then
                        // inserts it as the previous sibling of the neighbour.
                        Bookmark.Unlink(draggedBookmarkItem.bookmark.handle);
                        Bookmark.AddPrev(realBookmarkItem.bookmark.handle, draggedBookmarkItem.bookmark.handle);
                    } catch (PDFNetException e) {
                        // A failure is reported, and the outline keeps whatever steps already ran.
                        // The rows below are still refreshed.
                        ErrorReporter.getInstance().sendException(e);
                    } finally {
                        if (locked) {
                            DocUtils.unlockDoc(doc);
                        }
                    }
                }
            } else {
                // place the dragged item after the item above it
                BookmarkItem realBookmarkItem = (BookmarkItem) nodes.get(toPosition - 1).content;
                // A drop on row 0 takes the branch above, so here the drop row has a row above it.
                BookmarkItem draggedBookmarkItem = (BookmarkItem) draggedItem;
                PDFDoc doc = draggedBookmarkItem.doc;

                if (doc != null && draggedBookmarkItem.bookmark != null && realBookmarkItem.bookmark != null) {
                    boolean locked = false;
                    try {
                        PDFDoc.Lock(doc.handle);
                        locked = true;

                        Bookmark.Unlink(draggedBookmarkItem.bookmark.handle);
                        // For example, dropped at row 5, the bookmark becomes the next sibling of
                        // the one shown on row 4.
                        Bookmark.AddNext(realBookmarkItem.bookmark.handle, draggedBookmarkItem.bookmark.handle);
                    } catch (PDFNetException e) {
                        ErrorReporter.getInstance().sendException(e);
                    } finally {
                        if (locked) {
                            DocUtils.unlockDoc(doc);
                        }
                    }
                }
            }
        }

        // If the drag asked to drop into a parent, the row at the drop position is expanded and
        // its children are inserted right after it.
        if (pendingInsert) {
            TreeNode<T> parentNode = nodes.get(toPosition);
            parentNode.expand();
            int startPosition = nodes.indexOf(parentNode) + 1;
            int insertCount = insertChildRows(parentNode, startPosition);
            this.notifyItemRangeInserted(startPosition, insertCount);
        }
        pendingInsert = false;

        // refresh the rows between the old and the new position
        if (toPosition > pendingIndex) {
            int startPosition = pendingIndex - 1;
            if(startPosition < 0) {
                startPosition = 0;
            }
            int endPosition = toPosition + 1;
            if(endPosition >= nodes.size()) {
                endPosition = nodes.size();
            }
            int itemCount = endPosition - startPosition;
            this.notifyItemRangeChanged(startPosition, itemCount, null);
        } else {
            int startPosition = toPosition - 1;
            if(startPosition < 0) {
                startPosition = 0;
            }
            int endPosition = pendingIndex + 1;
            if(endPosition >= nodes.size()) {
                endPosition = nodes.size();
            }
            int itemCount = endPosition - startPosition;
            this.notifyItemRangeChanged(startPosition, itemCount, null);
        }
        // -1 marks that no drag start is pending.
        pendingIndex = -1;
    }

    /**
     * Linear scan of the rows comparing with equals. Returns null when no row holds the bookmark,
     * and casts each row's content to BookmarkItem.
     */
    public TreeNode<T> findNode(Bookmark bookmark) {
        for (TreeNode<T> node : nodes) {
            if (bookmark.equals(((BookmarkItem) node.content).bookmark)) {
                return node;
            }
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id serves as the view type and is also the key for choosing a NodeBinder in
        // onBindViewHolder.
        return nodes.get(position).content.getLayoutId();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        applyIndent(holder, position);
        final TreeNode node = nodes.get(position);
        // The handler keeps the bind-time position and node. The bounds check ignores clicks once
        // that position falls outside a list that has since shrunk.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position < nodes.size() && position >= 0) {
                    if (clickListener != null) {
                        ((BookmarksDialog) clickListener).onBookmarkClick(node, holder);
                    }
                }
            }
        });
        // Each binder whose layout id matches the row's content binds it. A PDFNetException is
        // only printed, and the rest of the bind goes on.
        for (NodeBinder binder : binders) {
            int layoutId = binder.getLayoutId();
            if (layoutId == nodes.get(position).content.getLayoutId()) {
                try {
                    binder.bindItem(holder, position, nodes.get(position));
                } catch (PDFNetException e) {
                    e.printStackTrace();
                }
            }
        }
        if (holder instanceof BookmarkRowHolder.BookmarkViewHolder) {
            TreeNode<BookmarkItem> curNode = (TreeNode<BookmarkItem>) nodes.get(position);
            // Checkable mode shows the checkbox with the item's saved checked state; otherwise the
            // checkbox is gone and the divider shows.
            if (checkable) {
                ((BookmarkRowHolder.BookmarkViewHolder) holder).checkBox.setVisibility(View.VISIBLE);
                ((BookmarkRowHolder.BookmarkViewHolder) holder).lockView.setVisibility(hiddenCount == 0 ? View.VISIBLE : View.INVISIBLE);
                ((BookmarkRowHolder.BookmarkViewHolder) holder).dividerView.setVisibility(View.GONE);
                ((BookmarkRowHolder.BookmarkViewHolder) holder).checkBox.setChecked(curNode.content.checked);
            } else {
                ((BookmarkRowHolder.BookmarkViewHolder) holder).checkBox.setVisibility(View.GONE);
                ((BookmarkRowHolder.BookmarkViewHolder) holder).lockView.setVisibility(View.INVISIBLE);
                ((BookmarkRowHolder.BookmarkViewHolder) holder).dividerView.setVisibility(View.VISIBLE);
            }
            // Arrows are only ever hidden here, never made visible again.
            if (hideArrows) {
                ((BookmarkRowHolder.BookmarkViewHolder) holder).arrowView.setVisibility(View.INVISIBLE);
            }
            // Checked rows get a different background colour from unchecked ones.
            if (colors != null) {
                ((BookmarkRowHolder.BookmarkViewHolder) holder).lockView.setColorFilter(colors.f);
                ((BookmarkRowHolder.BookmarkViewHolder) holder).arrowView.setColorFilter(colors.d);
                ((BookmarkRowHolder.BookmarkViewHolder) holder).nameView.setTextColor(colors.c);
                int bgColor = colors.h;
                if (curNode.content.checked) {
                    bgColor = colors.g;
                }
                holder.itemView.setBackgroundColor(bgColor);
            }
            TextView nameView = ((BookmarkRowHolder.BookmarkViewHolder) holder).nameView;
            // Style values 0 to 3 give normal, italic, bold and bold italic, derived from the
            // current typeface. Any other value leaves the typeface as it is.
            switch (Integer.valueOf(curNode.content.style)) {
                case 0:
                    nameView.setTypeface(Typeface.create(nameView.getTypeface(), Typeface.NORMAL));
                    break;
                case 1:
                    nameView.setTypeface(Typeface.create(nameView.getTypeface(), Typeface.ITALIC));
                    break;
                case 2:
                    nameView.setTypeface(Typeface.create(nameView.getTypeface(), Typeface.BOLD));
                    break;
                case 3:
                    nameView.setTypeface(Typeface.create(nameView.getTypeface(), Typeface.BOLD_ITALIC));
                    break;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {
        // Only the first payload is read, and as a Bundle. The full bind below runs whatever the
        // payload holds.
        if (!payloads.isEmpty()) {
            Bundle bundle = (Bundle) payloads.get(0);
            for (String key : bundle.keySet()) {
                switch (Objects.requireNonNull(key)) {
                    case "IS_EXPAND":
                        if (clickListener != null) {
                            boolean isExpand = bundle.getBoolean(key);
                        }
                        break;
                }
            }
        }
        onBindViewHolder(holder, position);
    }

    @Override
    public void removeChild(TreeNode<T> node, TreeNode<T> parentNode) {
        // The child leaves its parent's list before the parent's row index is taken.
        parentNode.children.remove(node);

        int startPosition = nodes.indexOf(parentNode);
        List<TreeNode<T>> childList = parentNode.children;
        // A parent left with no children is marked collapsed on both the node and its
        // BookmarkItem, and the item is refreshed.
        if (childList == null || childList.isEmpty()) {
            if (parentNode.expanded) {
                parentNode.expanded = false;
            }
            BookmarkItem bookmarkItem = (BookmarkItem) parentNode.content;
            bookmarkItem.expanded = false;
            bookmarkItem.refresh();
        }
        // The child's row is removed by its own index. The parent's row is then rebound if it is
        // still in the list.
        removeRow(nodes.indexOf(node));
        if (startPosition >= 0) {
            notifyItemChanged(startPosition);
        }
        // The node is detached from its parent only after its row is gone.
        node.parent = null;
    }

    @Override
    public void loadChildren(PDFViewCtrl pdfViewCtrl, TreeNode<T> node, boolean includesUnsupportedAnnotation) {
        expandPlaceholder(pdfViewCtrl, (TreeNode<BookmarkItem>) node, includesUnsupportedAnnotation);
    }

    public static void expandPlaceholder(PDFViewCtrl pdfViewCtrl, TreeNode<BookmarkItem> bookmarkNode, boolean includesUnsupportedAnnotation) {
        List<TreeNode<BookmarkItem>> childList = bookmarkNode.children;
        // Loading happens only when the first child is titled PLACEHOLDER, so a branch that is
        // already filled is not read again.
        if(childList.size() > 0 && childList.get(0).content.title.equals("PLACEHOLDER")) {
            bookmarkNode.replaceChildren(buildBookmarkTree(pdfViewCtrl, bookmarkNode.content.bookmark, includesUnsupportedAnnotation));
        }
    }

    /**
     * Returns one node per child of bn, starting at its first child, read under the viewer's read
     * lock. A null pdfViewCtrl gives an empty list. Any exception ends the loop and returns the
     * nodes built so far, and the lock is released only if it was taken.
     */
    public static List<TreeNode<BookmarkItem>> buildBookmarkTree(PDFViewCtrl pdfViewCtrl, Bookmark bn, boolean includesUnsupportedAnnotation) {
        ArrayList<TreeNode<BookmarkItem>> children = new ArrayList<>();
        if (pdfViewCtrl != null) {
            boolean locked = false;
            try {
                pdfViewCtrl.setDocLockRead();
                locked = true;
                for (Bookmark bookmark : BookmarkUtils.getChildBookmarks(pdfViewCtrl.getDoc(), bn.getFirstChild())) {
                    BookmarkItem item = new BookmarkItem(pdfViewCtrl.getDoc(), bookmark);
                    TreeNode<BookmarkItem> bookmarkNode = new TreeNode<>(item);

                    if (bookmark.hasChildren()) {
                        // Open branches are built recursively and expanded, unless
                        // includesUnsupportedAnnotation is set. Otherwise a single placeholder
                        // child makes the node a non-leaf until expandPlaceholder fills it.
                        if (bookmark.isOpen() && !includesUnsupportedAnnotation) {
                            // fill in the children right away
                            bookmarkNode.replaceChildren(buildBookmarkTree(pdfViewCtrl, bookmark, includesUnsupportedAnnotation));
                            bookmarkNode.expand();
                        } else {
                            // insert a placeholder node
                            BookmarkItem placeholderItem = new BookmarkItem(null, null);
                            TreeNode<BookmarkItem> placeholder = new TreeNode<BookmarkItem>(placeholderItem);
                            bookmarkNode.addChild(placeholder);
                        }
                    }
                    children.add(bookmarkNode);
                }
            } catch (Exception ignored) {
            } finally {
                if (locked) {
                    pdfViewCtrl.releaseDocLockRead();
                }
            }
        }
        return children;
    }

    /**
     * The click handler casts an instance of this type to BookmarksDialog.
     */
    public interface ItemClickListener {
    }
}
