package app.treeview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.soldebex.common.PDFNetException;

/**
 * Makes and binds the rows of one layout in a tree adapter.
 */
public abstract class NodeBinder {

    /**
     * This doubles as the row's view type, so binders in one adapter need distinct layout ids.
     */
    public abstract int getLayoutId();

    /**
     * This may throw the engine's exception while reading the row's content.
     */
    public abstract void bindItem(RecyclerView.ViewHolder holder, int position, TreeNode node) throws PDFNetException;

    public abstract RecyclerView.ViewHolder createViewHolder(View view);

    public static class NodeViewHolder extends RecyclerView.ViewHolder {
        public NodeViewHolder(View itemView) {
            super(itemView);
        }
    }
}
