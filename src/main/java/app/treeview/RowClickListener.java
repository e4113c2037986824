/*
 * Handles a tap on a layer row. If the stored position is still inside the list and a listener is
 * set, it flips the row's checkbox and asks the LayerDialog to toggle the layer.
 */
package app.treeview;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import app.layers.LayerDialog;
import app.layers.LayerInfo;

public class RowClickListener implements View.OnClickListener {

    public final int position;
    public final TreeNode node;
    public final RecyclerView.ViewHolder holder;
    public final LayerListAdapter adapter;

    public RowClickListener(LayerListAdapter adapter, int position, TreeNode node, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.node = node;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (position < adapter.nodes.size() && position >= 0) {
            if (adapter.listener != null) {
                CheckBox checkBox = ((LayerTreeAdapter.LayerViewHolder) holder).checkBox;

                LayerInfo info = ((LayerItem)node.content).layer;
                // Taps on locked layers, on layers with no checked value and on disabled
                // checkboxes are ignored. The checkbox is toggled before toggleLayer runs.
                if (!info.locked && info.checked != null && checkBox.isEnabled()) {
                    checkBox.toggle();
                    ((LayerDialog)adapter.listener).toggleLayer(node, holder);
                }
            }
        }
    }
}
