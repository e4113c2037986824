package app.treeview;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.soldebex.pdf.PDFViewCtrl;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree shown as a flat list: nodes holds the rows, each expanded node followed by its children's rows. The rows are
 * made by the binder whose layout id is the row's view type.
 */
public abstract class TreeAdapter<T extends TreeItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<TreeNode<T>> nodes = new ArrayList<>();
    public final List<? extends NodeBinder> binders;
    public final PDFViewCtrl pdfViewCtrl;
    public final float density;
    /**
     * Non-null only while a drag is in progress; dropRow clears it.
     */
    public TreeNode<T> draggedNode;
    public boolean pendingInsert;
    /**
     * This is -1 until the first drag, then the row where the latest drag began; dropRow doesn't
     * reset it.
     */
    public int pendingIndex = -1;
    public int hiddenCount;
    public boolean hideArrows;

    public TreeAdapter(List<TreeNode<T>> treeNodes, List<? extends NodeBinder> binders, PDFViewCtrl pdfViewCtrl, float density) {
        this.binders = binders;
        this.pdfViewCtrl = pdfViewCtrl;
        this.density = density;
        // Only roots are passed in; the rows of an expanded root are added right after it.
        for (TreeNode<T> node : treeNodes) {
            nodes.add(node);
            if (node.expanded) {
                insertChildRows(node, nodes.size());
            }
        }
    }

    public abstract void applyIndent(RecyclerView.ViewHolder holder, int position);

    public abstract void loadChildren(PDFViewCtrl pdfViewCtrl, TreeNode<T> node, boolean includesUnsupportedAnnotation);

    public abstract void removeChild(TreeNode<T> node, TreeNode<T> parentNode);

    public abstract void moveItem(RecyclerView.ViewHolder oldHolder, int fromPosition, int toPosition);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (NodeBinder binder : binders) {
            if (binder.getLayoutId() == viewType) {
                return binder.createViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }

    /**
     * Expands the node and puts the rows of its children, and of their expanded descendants, at position.
     *
     * @return the number of rows put in
     */
    public int insertChildRows(TreeNode<T> node, int position) {
        // The node is marked expanded even when it has no children.
        node.expanded = true;
        int count = 0;
        for (TreeNode<T> child : node.children) {
            nodes.add(position + count++, child);
            if (child.expanded) {
                // position + count already points past the child just added. For example, child A
                // with two shown children puts A at p, its children at p+1 and p+2, and the next
                // child at p+3.
                count += insertChildRows(child, position + count);
            }
        }
        return count;
    }

    /**
     * Takes out the rows of the node's shown descendants; collapse also marks the node collapsed.
     *
     * @return the number of rows taken out
     */
    public int removeChildRows(TreeNode<T> node, boolean collapse) {
        int count = 0;
        if (node.expanded) {
            for (TreeNode<T> child : node.children) {
                // The child is removed by value, not by index, so each node must appear in nodes
                // only once.
                nodes.remove(child);
                // The recursion passes false, so descendants keep their expanded flag and reopen
                // as they were.
                count += 1 + removeChildRows(child, false);
            }
        }
        if (collapse) {
            node.expanded = false;
        }
        return count;
    }

    /** Takes out the row at position with the rows of its shown descendants. */
    public void removeRow(int position) {
        // Descendant rows lie after position, so removing them first leaves the row still at
        // position.
        int count = 1 + removeChildRows(nodes.get(position), false);
        nodes.remove(position);
        // A single range covers the row and its descendants, which were contiguous rows.
        notifyItemRangeRemoved(position, count);
    }

    /** Moves a dragged row by one place; the first move records the node and the row that it began on. */
    public void dragRow(int fromPosition, int toPosition) {
        // Only the first step of a drag records the start; later steps just move the row.
        if (draggedNode == null) {
            draggedNode = nodes.get(fromPosition);
            pendingIndex = fromPosition;
        }
        // Only this row moves; the child rows of a dragged expanded node stay where they were.
        nodes.add(toPosition, nodes.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Ends a drag. The dragged node joins the tree where its row lies: before the row below when it lies first or
     * under an expanded parent, else after the row above. moveItem then writes the move.
     */
    public void dropRow(RecyclerView.ViewHolder holder) {
        if (draggedNode == null) {
            return;
        }
        int position = nodes.indexOf(draggedNode);
        TreeNode<T> above = position > 0 ? nodes.get(position - 1) : null;
        TreeNode<T> below = position + 1 < nodes.size() ? nodes.get(position + 1) : null;
        // When there is no row above, or the row above is an expanded parent, the dragged node
        // goes in before the row below instead.
        TreeNode<T> sibling = above == null || (above.expanded && !above.isLeaf()) ? below : above;
        // Both neighbours are null only when this is the sole row; the tree is then left
        // unchanged.
        if (sibling != null) {
            // The dragged node and the sibling both need a non-null parent here.
            draggedNode.parent.children.remove(draggedNode);
            List<TreeNode<T>> siblings = sibling.parent.children;
            // The node is removed before indexOf, so its old place can't shift the index. With
            // siblings [A, B] and a drop after A, 0 + 1 gives [A, D, B].
            siblings.add(siblings.indexOf(sibling) + (sibling == above ? 1 : 0), draggedNode);
            draggedNode.parent = sibling.parent;
        }
        // pendingIndex is the row where the drag began, and position is the row where it ended.
        moveItem(holder, pendingIndex, position);
        draggedNode = null;
    }
}
