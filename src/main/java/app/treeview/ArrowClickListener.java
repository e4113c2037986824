/*
 * Handles taps on a layer row's arrow. It finds the node's row in the dialog's list adapter, then
 * either inserts the node's child rows or collapses the node and removes them, notifying the
 * RecyclerView of that range. Finally it rotates the arrow to match the node's expanded flag.
 */
package app.treeview;

import android.view.View;

import app.layers.LayerDialog;

public class ArrowClickListener implements View.OnClickListener {

    public final TreeNode node;
    public final LayerTreeAdapter.LayerViewHolder holder;
    public final LayerTreeAdapter adapter;

    public ArrowClickListener(LayerTreeAdapter adapter, TreeNode node, int position, LayerTreeAdapter.LayerViewHolder holder) {
        this.adapter = adapter;
        this.node = node;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The binder's listener is cast to LayerDialog, so this handler works only when the binder
        // was built with one.
        LayerDialog dialog = (LayerDialog) adapter.listener;
        // Child rows start just after the node's own row. For example, a node on row 3 gets
        // children from row 4; if the node is absent, indexOf gives -1 and the range starts at 0.
        int position = dialog.layerAdapter.nodes.indexOf(node) + 1;
        if (!node.expanded) {
            LayerListAdapter layerAdapter = dialog.layerAdapter;
            int insertCount = layerAdapter.insertChildRows(node, position);
            layerAdapter.notifyItemRangeInserted(position, insertCount);
        } else {
            dialog.collapseNode(node);
            // When the dialog's hidden list is empty after collapsing, the adapter's hidden count
            // is set to that size, zero, and every row is rebound.
            if (dialog.hiddenNodes.isEmpty()) {
                dialog.layerAdapter.hiddenCount = dialog.hiddenNodes.size();
                dialog.layerAdapter.notifyDataSetChanged();
            }
            LayerListAdapter layerAdapter = dialog.layerAdapter;
            int removeCount = layerAdapter.removeChildRows(node, true);
            layerAdapter.notifyItemRangeRemoved(position, removeCount);
        }

        // The angle is read after the rows change: 180 degrees when expanded, 90 when collapsed.
        int rotation = node.expanded ? 180 : 90;
        holder.arrowView.setRotation(rotation);
    }
}
