/*
 * Binds layer rows. It sets the arrow's angle and visibility from the node, shows the title, and
 * attaches the arrow and checkbox handlers, which reach the LayerDialog through the listener
 * field. LayerViewHolder looks up the row's views once, so binders and click handlers use them
 * directly.
 */
package app.treeview;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldebex.pdf.tools.R;

public class LayerTreeAdapter extends NodeBinder {
    /**
     * The click handlers cast this to LayerDialog.
     */
    public final LayerTreeListener listener;

    public LayerTreeAdapter(LayerTreeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.pdf_layer_tree_view_list_item;
    }

    @Override
    public void bindItem(final RecyclerView.ViewHolder holder, final int position, final TreeNode node) {
        final LayerViewHolder viewHolder = (LayerViewHolder) holder;

        LayerItem layer = (LayerItem) node.content;

        // Expanded nodes turn the arrow to 180 degrees, collapsed ones to 90.
        int rotation = node.expanded ? 180 : 90;
        viewHolder.arrowView.setRotation(rotation);
        viewHolder.nameView.setText(layer.title);

        // Leaf rows keep the arrow's space but hide it. Branch rows get a new ArrowClickListener
        // on each bind.
        if (node.isLeaf()) {
            viewHolder.arrowView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.arrowView.setVisibility(View.VISIBLE);
            viewHolder.arrowView.setOnClickListener(new ArrowClickListener(this, node, position, viewHolder));
        }

        viewHolder.checkBox.setOnClickListener(new CheckClickListener(this, node, viewHolder));
        // A null checked value leaves the checkbox as it is.
        Boolean isChecked = layer.layer.checked;
        if (isChecked != null){
            viewHolder.checkBox.setChecked(isChecked);
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new LayerViewHolder(view);
    }

    public interface LayerTreeListener {
    }

    public static class LayerViewHolder extends NodeBinder.NodeViewHolder {
        public final ImageView arrowView;
        public final ImageView lockView;
        public final TextView nameView;
        public final CheckBox checkBox;
        public final View dividerView;

        public LayerViewHolder(View itemView) {
            super(itemView);
            arrowView = (ImageView) itemView.findViewById(R.id.tree_view_arrow);
            lockView = (ImageView) itemView.findViewById(R.id.tree_view_lock);
            nameView = (TextView) itemView.findViewById(R.id.tree_view_name);
            checkBox = (CheckBox) itemView.findViewById(R.id.tree_view_selected);
            dividerView = itemView.findViewById(R.id.pdf_layer_divider);
        }
    }
}
