package app.layers;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.tools.R;

import java.util.ArrayList;
import java.util.Collections;

import app.core.LayerUtils;
import app.treeview.LayerItem;
import app.treeview.LayerListAdapter;
import app.treeview.LayerTreeAdapter;
import app.treeview.TreeNode;

/**
 * The document's layers as a tree in a dialog over the viewer, with their names, nesting and on/off state. Turning
 * a layer off hides it in the viewer; a locked layer can't be turned.
 */
public class LayerDialog extends AppCompatDialog implements LayerTreeAdapter.LayerTreeListener, LayerListAdapter.LayerListListener {
    public final PDFViewCtrl pdfViewCtrl;
    public final LayerListAdapter<LayerItem> layerAdapter;
    // the nodes collapsed in this dialog
    public final ArrayList<TreeNode> hiddenNodes = new ArrayList<>();

    public LayerDialog(Context context, PDFViewCtrl pdfViewCtrl) {
        super(context);
        this.pdfViewCtrl = pdfViewCtrl;
        setTitle(R.string.pdf_layers_title);
        // A nameless root with no group; its children are the document's layers.
        LayerInfo root = new LayerInfo(null, null, null, false, -1, null);
        // The viewer's layers are read once, when the dialog is built.
        root.children.addAll(LayerUtils.getLayers(pdfViewCtrl, pdfViewCtrl.getDoc()));
        layerAdapter = new LayerListAdapter<>(LayerListAdapter.buildLayerTree(pdfViewCtrl, root),
                Collections.singletonList(new LayerTreeAdapter(this)), pdfViewCtrl,
                context.getResources().getDisplayMetrics().density);
        // Set after construction, so the adapter has no listener while it is being built.
        layerAdapter.listener = this;
        layerAdapter.style = new LayerStyle(context);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(layerAdapter);
        setContentView(list);
    }

    /** The layer takes its row's checkbox state in the viewer, which redraws; its children's rows follow it. */
    public void toggleLayer(TreeNode node, RecyclerView.ViewHolder holder) {
        // The node's content must be a LayerItem, or the cast throws.
        LayerInfo layer = ((LayerItem) node.content).layer;
        // The row's checkbox decides the state; holder must be a LayerViewHolder.
        layer.checked = ((LayerTreeAdapter.LayerViewHolder) holder).checkBox.isChecked();
        // Sets the group's on/off state in the viewer's optional-content context.
        com.soldebex.pdf.ocg.Context.SetState(pdfViewCtrl.getOCGContext().handle, layer.group.handle, layer.checked);
        pdfViewCtrl.update();
        pdfViewCtrl.invalidate();
        // Refreshes every row so children's rows follow the parent's new state.
        layerAdapter.notifyDataSetChanged();
    }

    public void collapseNode(TreeNode node) {
        // Only records the node; adding it twice keeps two entries.
        hiddenNodes.add(node);
    }

    /** The colours of the layer rows. */
    public static class LayerStyle {
        public final int checkColor;
        public final int disabledCheckColor;
        public final int textColor;
        public final int secondaryColor;
        public final int iconColor;

        public LayerStyle(Context context) {
            checkColor = ContextCompat.getColor(context, R.color.pdf_tree_check);
            disabledCheckColor = ContextCompat.getColor(context, R.color.pdf_tree_check_disabled);
            textColor = ContextCompat.getColor(context, R.color.pdf_tree_text);
            secondaryColor = ContextCompat.getColor(context, R.color.pdf_tree_secondary);
            iconColor = ContextCompat.getColor(context, R.color.pdf_tree_icon);
        }
    }
}
