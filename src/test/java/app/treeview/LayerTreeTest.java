/*
 * Tests the layer dialog's tree over a generated PDF with two optional-content layers: Layer A,
 * checked, and Layer B, nested below it and locked. A fresh dialog is built before each test with
 * the bookmark test's activity and viewer helpers, and rows are bound with its bind helper.
 * state() reads a layer's visibility from the viewer's optional-content context. That lets the
 * tests check that clicks change the document's state as well as the item's checked flag.
 */
package app.treeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.soldebex.pdf.ocg.Context;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowView;

import app.layers.LayerDialog;
import app.layers.LayerInfo;
import testpdf.TestPdfs;

@RunWith(RobolectricTestRunner.class)
public class LayerTreeTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LayerDialog dialog;

    @Before
    public void open() throws Exception {
        dialog = new LayerDialog(BookmarkTreeTest.activity(), BookmarkTreeTest.viewer(TestPdfs.layers(folder.getRoot())));
    }

    private LayerInfo layer(int position) {
        // Positions follow the adapter's visible nodes, so collapsing a row changes which layer a
        // position refers to.
        return ((LayerItem) dialog.layerAdapter.nodes.get(position).content).layer;
    }

    private boolean state(int position) {
        // Asks the viewer's optional-content context whether the layer's group is on, by their
        // handles; false means hidden.
        return Context.GetState(dialog.pdfViewCtrl.getOCGContext().handle, layer(position).group.handle);
    }

    @Test
    public void layersShowWithNamesNestingAndState() {
        LayerTreeAdapter.LayerViewHolder a = BookmarkTreeTest.bind(dialog.layerAdapter, 0);
        LayerTreeAdapter.LayerViewHolder b = BookmarkTreeTest.bind(dialog.layerAdapter, 1);
        assertEquals("Layer A", a.nameView.getText().toString());
        assertTrue(a.checkBox.isChecked());
        assertEquals("Layer B", b.nameView.getText().toString());
        // Layer B is expected at level 1, nested under Layer A.
        assertEquals(1, layer(1).level);
        // The locked layer shows its lock icon instead of a check box.
        assertEquals(View.VISIBLE, b.lockView.getVisibility());
        assertEquals(View.GONE, b.checkBox.getVisibility());
        // The first tap on Layer A's arrow collapses it to one row, and the second expands it back
        // to two.
        a.arrowView.performClick();
        assertEquals(1, dialog.layerAdapter.getItemCount());
        a.arrowView.performClick();
        assertEquals(2, dialog.layerAdapter.getItemCount());
    }

    @Test
    public void uncheckingALayerHidesIt() {
        ShadowView view = Shadow.extract(dialog.pdfViewCtrl);
        // The invalidation flag is cleared first, so the later check sees only a redraw caused by
        // the click.
        view.clearWasInvalidated();
        BookmarkTreeTest.bind(dialog.layerAdapter, 0).checkBox.performClick();
        assertFalse(state(0));
        assertFalse(layer(0).checked);
        assertTrue(view.wasInvalidated());
    }

    @Test
    public void lockedLayerCantBeToggled() {
        // After a click on the locked layer's whole row, both the document's state and the item's
        // flag are expected to be false.
        BookmarkTreeTest.bind(dialog.layerAdapter, 1).itemView.performClick();
        assertFalse(state(1));
        assertFalse(layer(1).checked);
    }

    // Without a style the rows still bind, in the layout's colours.
    @Test
    public void rowsBindWithoutStyle() {
        // With the adapter's style field cleared, binding must still work and show the layer's
        // name.
        dialog.layerAdapter.style = null;
        assertEquals("Layer A", BookmarkTreeTest.bind(dialog.layerAdapter, 0).nameView.getText().toString());
    }
}
