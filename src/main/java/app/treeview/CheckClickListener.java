/*
 * Click handler for a layer row's checkbox. It passes the node and row holder to the LayerDialog
 * behind the binder's listener, which toggles the layer.
 */
package app.treeview;

import android.view.View;

import app.layers.LayerDialog;

public class CheckClickListener implements View.OnClickListener {

    public final TreeNode node;
    public final LayerTreeAdapter.LayerViewHolder holder;
    public final LayerTreeAdapter adapter;

    public CheckClickListener(LayerTreeAdapter adapter, TreeNode node, LayerTreeAdapter.LayerViewHolder holder) {
        this.adapter = adapter;
        this.node = node;
        this.holder = holder;
    }
    @Override
    public void onClick(View v) {
        ((LayerDialog)adapter.listener).toggleLayer(node, holder);
    }
}
