/*
 * Binds tree rows whose content is a BookmarkItem. It shows the item's title, turns an arrow to
 * show whether the node is expanded, and hides the arrow on leaves. Taps on the arrow go to the
 * listener's toggleNode. It reuses the layer rows' layout and view holder.
 */
package app.treeview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.soldebex.pdf.controls.BookmarksDialog;
import com.soldebex.pdf.tools.R;

/**
 * Binds bookmark rows in the layer rows' layout: the title, and an arrow that shows or hides the children.
 */
public class BookmarkRowHolder extends NodeBinder {
    public final BookmarkTreeAdapter.ItemClickListener listener;

    public BookmarkRowHolder(BookmarkTreeAdapter.ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.pdf_layer_tree_view_list_item;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position, final TreeNode node) {
        // The holder must be the BookmarkViewHolder that createViewHolder makes, and the node's
        // content a BookmarkItem, or these casts throw.
        BookmarkViewHolder viewHolder = (BookmarkViewHolder) holder;
        viewHolder.nameView.setText(((BookmarkItem) node.content).title);
        viewHolder.arrowView.setRotation(node.expanded ? 180 : 90);
        // INVISIBLE rather than GONE keeps the arrow's space, so leaf titles stay aligned with
        // titles that have arrows.
        viewHolder.arrowView.setVisibility(node.isLeaf() ? View.INVISIBLE : View.VISIBLE);
        // The listener is cast to BookmarksDialog when tapped, so the listener passed in must be
        // one.
        viewHolder.arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BookmarksDialog) listener).toggleNode(node);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new BookmarkViewHolder(view);
    }

    public static class BookmarkViewHolder extends LayerTreeAdapter.LayerViewHolder {
        public BookmarkViewHolder(View itemView) {
            super(itemView);
        }
    }
}
