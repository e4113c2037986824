/*
 * Tree content for one layer. The title comes from the LayerInfo, or is PLACEHOLDER when there is
 * none; checked mirrors the layer during list binding.
 */
package app.treeview;

import com.soldebex.pdf.tools.R;

import app.layers.LayerInfo;

public class LayerItem implements TreeItem {

    public String title;
    public boolean checked;

    public LayerInfo layer;

    public LayerItem(LayerInfo layer) {
        this.layer = layer;
        this.title = (layer == null) ? "PLACEHOLDER" : layer.title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.pdf_layer_tree_view_list_item;
    }
}
