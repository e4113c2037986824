/*
 * Shows a tree of layer nodes in a RecyclerView. Each bind indents the arrow from the layer's own
 * level and runs every NodeBinder on the row. It then sets checkbox and lock visibility from the
 * LayerInfo and disables rows whose parent layer is unchecked or disabled, writing that flag back
 * to the layer. buildLayerTree turns a LayerInfo hierarchy into nodes under a read lock and
 * expands every branch up front, which is why loading children, removing a child and moving items
 * do nothing here.
 */
package app.treeview;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.PDFViewCtrl;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.layers.LayerDialog;
import app.layers.LayerInfo;
import app.widget.TintUtils;

public class LayerListAdapter<T extends TreeItem> extends TreeAdapter<T> {
    /**
     * RowClickListener casts this to LayerDialog, and row taps are ignored while it is null.
     */
    public LayerListListener listener;
    /**
     * Optional colours. While null, rows keep the colours from their layout.
     */
    public LayerDialog.LayerStyle style;

    public LayerListAdapter(List<TreeNode<T>> treeNodes, List<? extends NodeBinder> binders, PDFViewCtrl pdfViewCtrl, float density) {
        super(treeNodes, binders, pdfViewCtrl, density);
    }

    @Override
    public void applyIndent(RecyclerView.ViewHolder holder, int position) {
        // Assumes every row is a LayerViewHolder whose content is a LayerItem.
        ImageView arrowView = ((LayerTreeAdapter.LayerViewHolder) holder).arrowView;
        TreeNode<T> node = nodes.get(position);

        LayerInfo layer = ((LayerItem)node.content).layer;
        int level = layer.level;

        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(arrowView.getLayoutParams());
        // The start margin is 50 dp plus 14 dp per level. At density 2 and level 2 that is (28 +
        // 50) * 2 = 156 px. The top margin is 7 dp.
        int start = (int) ((level * 14 + 50) * density);
        int top = (int) (density * 7);
        params.setMargins(start, top, params.rightMargin, params.bottomMargin);
        params.setMarginStart(start);
        // The arrow gets new RelativeLayout params built from these margins, which replace its
        // earlier params.
        arrowView.setLayoutParams(new RelativeLayout.LayoutParams(params));
    }

    @Override
    public int getItemViewType(int position) {
        return nodes.get(position).content.getLayoutId();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        if (holder instanceof LayerTreeAdapter.LayerViewHolder) {

            final LayerTreeAdapter.LayerViewHolder viewHolder = (LayerTreeAdapter.LayerViewHolder) holder;

            CheckBox checkBox = viewHolder.checkBox;
            ImageView arrowView = viewHolder.arrowView;
            ImageView lockView = viewHolder.lockView;
            TextView nameView = viewHolder.nameView;
            View dividerView = viewHolder.dividerView;

            applyIndent(holder, position);

            TreeNode node = nodes.get(position);
            LayerInfo layer = ((LayerItem)node.content).layer;

            // The handler keeps this bind's position and node, and checks the position against the
            // list again when tapped.
            holder.itemView.setOnClickListener(new RowClickListener(this, position, nodes.get(position), holder));

            // Unlike the bookmark adapter, every binder runs here, whatever its layout id.
            for (NodeBinder binder : binders) {
                try {
                    binder.bindItem(holder, position, nodes.get(position));

                } catch (PDFNetException e) {
                    e.printStackTrace();
                }
            }

            // Locked layers, and layers with no checked value, show no checkbox. Locked layers
            // show the lock icon instead.
            checkBox.setVisibility(layer.locked || layer.checked == null ? View.GONE : View.VISIBLE);
            lockView.setVisibility(layer.locked ? View.VISIBLE : View.GONE);

            if (!layer.locked) {
                // The layer's checked state is copied into the item so the row and its item agree.
                if (layer.checked != null) {
                    ((LayerItem) node.content).checked  = layer.checked;
                    checkBox.setChecked(((LayerItem) node.content).checked);
                }
            }

            // disable check boxes and text if the parent is unchecked or disabled
            boolean enabled = true;
            // A row is disabled when its parent layer is disabled or has checked set to false. A
            // parent with no checked value disables its children only if it is itself disabled.
            if ( layer.parent != null &&
                    (layer.parent.checked != null &&
                            !layer.parent.checked || !layer.parent.enabled)) {
                enabled = false;
            }

            checkBox.setEnabled(enabled);
            // Child layers read parent.enabled when their own rows bind, so this written flag
            // feeds into them.
            layer.enabled = enabled;

            // Only layers with children show the divider.
            dividerView.setVisibility(layer.hasChildren() ? View.VISIBLE : View.GONE);

            if (style != null) {
                TintUtils.applyTint(checkBox, ColorStateList.valueOf(enabled ? style.checkColor : style.disabledCheckColor));
                nameView.setTextColor(enabled ? style.textColor : style.secondaryColor);
                arrowView.setColorFilter(style.iconColor);
                dividerView.setBackgroundColor(style.secondaryColor);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {
        // Only the first payload is read, and as a Bundle. The full bind below always runs.
        if (!payloads.isEmpty()) {
            Bundle bundle = (Bundle) payloads.get(0);
            for (String key : bundle.keySet()) {
                switch (Objects.requireNonNull(key)) {
                    case "IS_EXPAND":
                        if (listener != null) {
                            boolean isExpand = bundle.getBoolean(key);
                        }
                        break;
                }
            }
        }
        onBindViewHolder(holder, position);
    }

    @Override
    public void loadChildren(PDFViewCtrl pdfViewCtrl, TreeNode<T> node, boolean includesUnsupportedAnnotation) {
    }

    @Override
    public void removeChild(TreeNode<T> node, TreeNode<T> parentNode) {

    }

    /**
     * Builds one node per child of parent, recursing into every layer with children and expanding
     * it, so the whole hierarchy exists at once. Exceptions are swallowed and return the nodes
     * made so far, and the read lock is released only if it was taken.
     */
    public static List<TreeNode<LayerItem>> buildLayerTree(PDFViewCtrl pdfViewCtrl, LayerInfo parent){
        ArrayList<TreeNode<LayerItem>> children = new ArrayList<>();
        boolean locked = false;
        try {
            pdfViewCtrl.setDocLockRead();
            locked = true;
            for (LayerInfo layer : parent.children) {
                LayerItem item = new LayerItem(layer);
                TreeNode<LayerItem> layerNode = new TreeNode<>(item);
                if (layer.hasChildren()) {
                    layerNode.replaceChildren(buildLayerTree(pdfViewCtrl, layer));
                    layerNode.expand();
                }
                children.add(layerNode);
            }
        } catch (Exception ignored) {
        } finally {
            if (locked) {
                pdfViewCtrl.releaseDocLockRead();
            }
        }
        return children;
    }

    @Override
    public void moveItem(RecyclerView.ViewHolder oldHolder, int fromPosition, int toPosition) {
        // no-op
    }

    public interface LayerListListener {
    }
}
